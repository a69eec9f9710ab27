package com.ixriria.Services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.ixriria.Activties.MainActivity;
import com.ixriria.Data.SongItem;
import com.ixriria.Events.OnCompleteEvent;
import com.ixriria.Events.OnNextClickServiceEvent;
import com.ixriria.Events.OnPauseClickActivityEvent;
import com.ixriria.Events.OnPauseClickServiceEvent;
import com.ixriria.Events.OnPlayClickServiceEvent;
import com.ixriria.Events.OnPreviousClickServiceEvent;
import com.ixriria.Events.OnResumeClickActivityEvent;
import com.ixriria.Events.OnResumeClickServiceEvent;
import com.ixriria.Events.OnStopEvent;
import com.ixriria.Events.SetSongBarProgressEvent;
import com.ixriria.Events.SetStopTrackingTouch;
import com.ixriria.Events.SetTrackCurrentTimeEvent;
import com.ixriria.Events.SetTrackDurationEvent;
import com.ixriria.Events.SetTrackTitleEvent;
import com.ixriria.Utilities.AppUtilities;
import com.ixriria.Utilities.prefs.AppPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * Plays the bundled songs. MainActivity drives it over EventBus; the song to play is the index
 * stored in AppPreferencesHelper. While a song plays, its current time and the seek bar's progress
 * are posted about once a second.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnCompletionListener {

    private final IBinder iBinder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private AppPreferencesHelper appPreferencesHelper;
    private ArrayList<SongItem> songs;
    private MediaPlayer mediaPlayer;
    private int audioIndex;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            EventBus.getDefault().post(new SetTrackCurrentTimeEvent(toTime(position)));
            EventBus.getDefault().post(new SetSongBarProgressEvent(duration > 0 ? (int) (100L * position / duration) : 0));
            if (mediaPlayer.isPlaying())
                handler.postDelayed(this, 1000);
        }
    };

    /**
     * The user started dragging the seek bar: the bar is left alone until SetStopTrackingTouch.
     */
    private final BroadcastReceiver startTrackingTouchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handler.removeCallbacks(progressUpdater);
        }
    };

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appPreferencesHelper = new AppPreferencesHelper(this);
        songs = AppUtilities.getSongs(this);
        EventBus.getDefault().register(this);
        registerReceiver(startTrackingTouchReceiver, new IntentFilter(MainActivity.Broadcast_onStartTrackingTouch_AUDIO));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        playSong(appPreferencesHelper.loadAudioIndex());
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(startTrackingTouchReceiver);
        super.onDestroy();
    }

    /**
     * Plays the song at index from the start, stores the index and posts its title and duration.
     */
    private void playSong(int index) {
        audioIndex = index;
        appPreferencesHelper.storeAudioIndex(index);
        SongItem songItem = songs.get(index);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
        } else
            mediaPlayer.reset();
        try (AssetFileDescriptor descriptor = getAssets().openFd(songItem.getPath())) {
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            mediaPlayer.prepare();
        } catch (IOException e) {
            Log.e("MediaPlayerService", "cannot play " + songItem.getPath(), e);
            return;
        }
        mediaPlayer.start();
        EventBus.getDefault().post(new SetTrackTitleEvent(songItem.getTitle()));
        EventBus.getDefault().post(new SetTrackDurationEvent(toTime(mediaPlayer.getDuration())));
        startProgressUpdates();
    }

    private void startProgressUpdates() {
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private int randomIndex() {
        return random.nextInt(songs.size());
    }

    private static String toTime(int milliseconds) {
        int seconds = milliseconds / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Subscribe
    public void onPlayClick(OnPlayClickServiceEvent event) {
        playSong(appPreferencesHelper.loadAudioIndex());
    }

    @Subscribe
    public void onPauseClick(OnPauseClickServiceEvent event) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressUpdater);
        }
    }

    /**
     * Resumes a paused song, or plays the stored index when nothing is loaded (after Stop).
     */
    @Subscribe
    public void onResumeClick(OnResumeClickServiceEvent event) {
        if (mediaPlayer == null) {
            playSong(appPreferencesHelper.loadAudioIndex());
        } else if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            startProgressUpdates();
        }
    }

    @Subscribe
    public void onNextClick(OnNextClickServiceEvent event) {
        playSong(appPreferencesHelper.getShuffleMode() == 1 ? randomIndex() : (audioIndex + 1) % songs.size());
    }

    @Subscribe
    public void onPreviousClick(OnPreviousClickServiceEvent event) {
        playSong(appPreferencesHelper.getShuffleMode() == 1 ? randomIndex() : (audioIndex - 1 + songs.size()) % songs.size());
    }

    @Subscribe
    public void onStop(OnStopEvent event) {
        releasePlayer();
        stopSelf();
    }

    /**
     * The user released the seek bar: seek to its progress, read on the 0..100 scale.
     */
    @Subscribe
    public void onStopTrackingTouch(SetStopTrackingTouch event) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) ((long) mediaPlayer.getDuration() * event.getSeekBar().getProgress() / 100));
            startProgressUpdates();
        }
    }

    /**
     * Song end: repeat one replays it; shuffle picks a random song; otherwise the next one, and
     * after the last one repeat all wraps to the first while repeat off stops.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressUpdater);
        EventBus.getDefault().post(new OnCompleteEvent());
        int repeatMode = appPreferencesHelper.getRepeatMode();
        if (repeatMode == 1)
            playSong(audioIndex);
        else if (appPreferencesHelper.getShuffleMode() == 1)
            playSong(randomIndex());
        else if (audioIndex < songs.size() - 1)
            playSong(audioIndex + 1);
        else if (repeatMode == 2)
            playSong(0);
        else {
            EventBus.getDefault().post(new OnPauseClickActivityEvent());
            return;
        }
        EventBus.getDefault().post(new OnResumeClickActivityEvent());
    }
}
