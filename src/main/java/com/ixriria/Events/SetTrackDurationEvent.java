package com.ixriria.Events;

public class SetTrackDurationEvent {
    private final String title;

    public SetTrackDurationEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
