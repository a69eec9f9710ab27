package com.ixriria.Events;

public class OnPauseClickActivityEvent {
}
