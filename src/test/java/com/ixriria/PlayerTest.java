package com.ixriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;

public class PlayerTest extends HostTest {

    @Before
    public void start() {
        startScreen();
    }

    private void assertPlaying(int song, String currentTime) {
        assertEquals(SONGS[song], text(R.id.track_title));
        assertEquals(song, prefs.loadAudioIndex());
        assertEquals(currentTime, text(R.id.time_current));
        assertTrue(shown(R.id.pause));
        assertFalse(shown(R.id.play));
    }

    @Test
    public void tappingARowPlaysThatSongAndTheScreenFollows() {
        tapRow(1);
        assertPlaying(1, "00:00");
        assertEquals("00:03", text(R.id.time_total));
        idleFor(1000);
        assertEquals("00:01", text(R.id.time_current));
        int progress = ((SeekBar) activity.findViewById(R.id.seekbar)).getProgress();
        assertTrue("one second of three: " + progress, progress >= 33 && progress < 40);
    }

    @Test
    public void playStartsTrackZeroThenPauseHoldsAndPlayResumes() {
        click(R.id.play);
        deliverStartService();
        idleFor(1000);
        assertPlaying(0, "00:01");
        // The first counted action shows an ad, and closing it resumes playback.
        tapRow(1);
        idleFor(1000);
        click(R.id.pause);
        idleFor(1000);
        assertEquals("00:01", text(R.id.time_current));
        assertTrue(shown(R.id.play));
        click(R.id.play);
        idleFor(1000);
        assertPlaying(1, "00:02");
    }

    @Test
    public void nextAndPreviousWrapAtTheEndsAndShuffleStaysInTheList() {
        tapRow(0);
        click(R.id.prev);
        assertPlaying(2, "00:00");
        click(R.id.next);
        assertPlaying(0, "00:00");
        click(R.id.next);
        assertPlaying(1, "00:00");
        prefs.saveShuffleMode(1);
        click(R.id.next);
        assertPlaying(prefs.loadAudioIndex(), "00:00");
    }

    @Test
    public void draggingHoldsTheBarAndReleasingSeeks() {
        tapRow(0);
        SeekBar bar = activity.findViewById(R.id.seekbar);
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        idleFor(1000);
        assertEquals("00:00", text(R.id.time_current));
        bar.setProgress(50);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
        assertEquals("00:01", text(R.id.time_current));
        idleFor(1000);
        assertEquals("00:02", text(R.id.time_current));
    }

    @Test
    public void stopFromMenuStopsTheServiceAndResetsTheScreen() {
        tapRow(1);
        idleFor(1000);
        select(R.id.stop);
        assertEquals("", text(R.id.track_title));
        assertEquals("00:00", text(R.id.time_current));
        assertEquals("00:00", text(R.id.time_total));
        assertTrue(shown(R.id.play));
        assertTrue(shadowOf(serviceController.get()).isStoppedBySelf());
        click(R.id.play);
        assertPlaying(1, "00:00");
    }

    @Test
    public void songEndFollowsRepeatAndShuffle() {
        tapRow(2);
        idleFor(3000);
        assertTrue("repeat off stops after the last song", shown(R.id.play));
        click(R.id.indicator_repeat);
        click(R.id.indicator_repeat);
        click(R.id.play);
        idleFor(3000);
        assertPlaying(0, "00:00");
        click(R.id.indicator_repeat);
        idleFor(3000);
        assertPlaying(1, "00:00");
        click(R.id.indicator_repeat);
        idleFor(3000);
        assertPlaying(1, "00:00");
        click(R.id.indicator_shuffle);
        idleFor(3000);
        assertPlaying(prefs.loadAudioIndex(), "00:00");
    }

    @Test
    public void leavingStopsAPausedPlayerAndKeepsAPlayingOne() {
        tapRow(0);
        activityController.pause().stop().destroy();
        assertFalse(prefs.getBindService());
        idleFor(3000);
        assertEquals("the song ended and the next one plays", 1, prefs.loadAudioIndex());
        assertFalse(shadowOf(serviceController.get()).isStoppedBySelf());
        startScreen();
        tapRow(0);
        click(R.id.pause);
        activityController.pause().stop().destroy();
        assertTrue(shadowOf(serviceController.get()).isStoppedBySelf());
    }

    @Test
    public void afterRotationWithAPausedPlayerATapStartsTheServiceAgain() {
        tapRow(0);
        click(R.id.pause);
        activityController.recreate();
        activity = activityController.get();
        // The host: the paused player stopped itself and nothing binds it, so its service goes.
        assertTrue(shadowOf(serviceController.get()).isStoppedBySelf());
        serviceController.destroy();
        shadowOf(app).clearStartedServices();
        row(1).performClick();
        idle();
        assertNotNull("the tap starts and binds the service again", shadowOf(app).peekNextStartedService());
        setUpHost();
        deliverStartService();
        idleFor(1000);
        assertPlaying(1, "00:01");
    }
}
