package com.ixriria.Events;

public class OnCompleteEvent {
}
