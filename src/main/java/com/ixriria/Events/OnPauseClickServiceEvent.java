package com.ixriria.Events;

public class OnPauseClickServiceEvent {
}
