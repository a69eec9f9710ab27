package com.ixriria.Events;

public class OnResumeClickActivityEvent {
}
