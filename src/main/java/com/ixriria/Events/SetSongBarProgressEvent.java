package com.ixriria.Events;

/**
 * The seek bar's position on its 0..100 scale.
 */
public class SetSongBarProgressEvent {
    private final int progress;

    public SetSongBarProgressEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
