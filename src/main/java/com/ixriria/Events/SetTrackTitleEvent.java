package com.ixriria.Events;

public class SetTrackTitleEvent {
    private final String title;

    public SetTrackTitleEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
