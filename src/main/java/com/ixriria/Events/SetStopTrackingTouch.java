package com.ixriria.Events;

import android.widget.SeekBar;

public class SetStopTrackingTouch {
    private final SeekBar seekBar;

    public SetStopTrackingTouch(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }
}
