package com.ixriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends HostTest {
    private static final int[] REPEAT_IMAGES = {R.drawable.ic_indicator_repeat_off, R.drawable.ic_indicator_repeat_one, R.drawable.ic_indicator_repeat_all};
    private static final int[] REPEAT_ITEMS = {R.id.repeat_mode_off, R.id.repeat_mode_single, R.id.repeat_mode_all};

    private int image(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void assertRepeat(int mode) {
        assertEquals(mode, prefs.getRepeatMode());
        assertEquals(REPEAT_IMAGES[mode], image(R.id.indicator_repeat));
        assertTrue(menu().findItem(REPEAT_ITEMS[mode]).isChecked());
    }

    private void assertShuffle(int mode) {
        assertEquals(mode, prefs.getShuffleMode());
        assertEquals(mode == 0 ? R.drawable.ic_indicator_shuffle_off : R.drawable.ic_indicator_shuffle_on, image(R.id.indicator_shuffle));
        assertTrue(menu().findItem(mode == 0 ? R.id.shuffle_mode_off : R.id.shuffle_mode_on).isChecked());
    }

    @Test
    public void startShowsToolbarSongsAndStoredModes() {
        prefs.saveRepeatMode(1);
        prefs.saveShuffleMode(1);
        startScreen();
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        for (int i = 0; i < SONGS.length; i++)
            assertEquals(SONGS[i], ((TextView) row(i).findViewById(R.id.song_title)).getText().toString());
        assertRepeat(1);
        assertShuffle(1);
        assertTrue(shown(R.id.adView));
    }

    @Test
    public void shuffleOnForcesRepeatAllAndOffLeavesRepeat() {
        startScreen();
        click(R.id.indicator_shuffle);
        assertShuffle(1);
        assertRepeat(2);
        assertEquals(activity.getString(R.string.shuffle_on), ShadowToast.getTextOfLatestToast());
        select(R.id.repeat_mode_off);
        click(R.id.indicator_shuffle);
        assertShuffle(0);
        assertRepeat(0);
        select(R.id.shuffle_mode_on);
        assertShuffle(1);
        assertRepeat(2);
        select(R.id.shuffle_mode_off);
        assertShuffle(0);
        assertRepeat(2);
    }

    @Test
    public void repeatIndicatorCyclesAndMenuSetsAnyMode() {
        startScreen();
        for (int mode : new int[]{1, 2, 0}) {
            click(R.id.indicator_repeat);
            assertRepeat(mode);
        }
        assertEquals(activity.getString(R.string.repeat_mode_off), ShadowToast.getTextOfLatestToast());
        for (int mode : new int[]{2, 1, 0}) {
            select(REPEAT_ITEMS[mode]);
            assertRepeat(mode);
        }
    }

    @Test
    public void shareAppSendsItsName() {
        startScreen();
        select(R.id.share);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Listening to " + activity.getString(R.string.app_name), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rowMenuSharesAndShowsInfoOfThatRowsSong() {
        startScreen();
        chooseFromRowMenu(1, 4);
        assertEquals("Listening to " + SONGS[1], shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        chooseFromRowMenu(2, 6);
        assertEquals(SONGS[2], ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }
}
