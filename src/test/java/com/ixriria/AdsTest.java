package com.ixriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixriria.Events.OnPauseClickServiceEvent;
import com.ixriria.Events.OnResumeClickServiceEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdsTest extends HostTest {
    private final List<String> playback = new ArrayList<>();

    @Subscribe
    public void onPause(OnPauseClickServiceEvent event) {
        playback.add("pause");
    }

    @Subscribe
    public void onResume(OnResumeClickServiceEvent event) {
        playback.add("resume");
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void everyEighthCountedActionLoadsAnInterstitialWhileVisible() {
        startScreen();
        click(R.id.play);
        deliverStartService();
        EventBus.getDefault().register(this);
        activityController.pause();
        click(R.id.next);
        activityController.resume();
        for (int i = 0; i < 7; i++)
            click(R.id.next);
        assertTrue("a hidden screen loads no ad, nor do the seven after it", playback.isEmpty());
        click(R.id.next);
        assertEquals(Arrays.asList("pause", "resume"), playback);
        assertTrue(shown(R.id.pause));
    }
}
