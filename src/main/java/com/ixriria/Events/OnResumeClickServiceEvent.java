package com.ixriria.Events;

public class OnResumeClickServiceEvent {
}
