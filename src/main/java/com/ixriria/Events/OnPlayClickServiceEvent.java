package com.ixriria.Events;

public class OnPlayClickServiceEvent {
}
