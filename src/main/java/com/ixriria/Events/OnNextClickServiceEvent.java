package com.ixriria.Events;

public class OnNextClickServiceEvent {
}
