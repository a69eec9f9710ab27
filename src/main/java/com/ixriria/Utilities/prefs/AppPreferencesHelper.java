package com.ixriria.Utilities.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Player state that outlives the screen: play/pause flag, bound flag, repeat mode (0 off,
 * 1 single, 2 all), shuffle mode (0 off, 1 on) and the index of the current song.
 */
public class AppPreferencesHelper {
    private static final String PREF_NAME = "player_prefs";
    private static final String KEY_PLAY_PAUSE = "play_pause_flag";
    private static final String KEY_BIND_SERVICE = "bind_service";
    private static final String KEY_REPEAT_MODE = "repeat_mode";
    private static final String KEY_SHUFFLE_MODE = "shuffle_mode";
    private static final String KEY_AUDIO_INDEX = "audio_index";

    private final SharedPreferences preferences;

    public AppPreferencesHelper(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean getPlayPauseFlag() {
        return preferences.getBoolean(KEY_PLAY_PAUSE, false);
    }

    public void savePlayPauseFlag(boolean playPauseFlag) {
        preferences.edit().putBoolean(KEY_PLAY_PAUSE, playPauseFlag).apply();
    }

    public boolean getBindService() {
        return preferences.getBoolean(KEY_BIND_SERVICE, false);
    }

    public void saveBindService(boolean bound) {
        preferences.edit().putBoolean(KEY_BIND_SERVICE, bound).apply();
    }

    public int getRepeatMode() {
        return preferences.getInt(KEY_REPEAT_MODE, 0);
    }

    public void saveRepeatMode(int repeatMode) {
        preferences.edit().putInt(KEY_REPEAT_MODE, repeatMode).apply();
    }

    public int getShuffleMode() {
        return preferences.getInt(KEY_SHUFFLE_MODE, 0);
    }

    public void saveShuffleMode(int shuffleMode) {
        preferences.edit().putInt(KEY_SHUFFLE_MODE, shuffleMode).apply();
    }

    public int loadAudioIndex() {
        return preferences.getInt(KEY_AUDIO_INDEX, 0);
    }

    public void storeAudioIndex(int index) {
        preferences.edit().putInt(KEY_AUDIO_INDEX, index).apply();
    }
}
