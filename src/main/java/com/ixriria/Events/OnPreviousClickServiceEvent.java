package com.ixriria.Events;

public class OnPreviousClickServiceEvent {
}
