package com.ixriria.Events;

public class SetTrackCurrentTimeEvent {
    private final String title;

    public SetTrackCurrentTimeEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
