package com.ixriria.Events;

public class OnStopEvent {
}
