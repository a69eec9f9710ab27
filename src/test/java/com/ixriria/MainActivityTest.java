package com.ixriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends HostTest {

    private int image(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private Menu preparedMenu() {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    private boolean checked(int parent, int item) {
        return preparedMenu().findItem(parent).getSubMenu().findItem(item).isChecked();
    }

    private void select(int id) {
        Menu menu = preparedMenu();
        activity.onOptionsItemSelected(id == R.id.stop || id == R.id.share ? menu.findItem(id) : menu.findItem(R.id.shuffle_mode).getSubMenu().findItem(id) != null
                ? menu.findItem(R.id.shuffle_mode).getSubMenu().findItem(id) : menu.findItem(R.id.repeat_mode).getSubMenu().findItem(id));
        idle();
    }

    @Test
    public void startShowsToolbarSongsAndStoredModes() {
        prefs.saveRepeatMode(1);
        prefs.saveShuffleMode(1);
        startScreen();
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        for (int i = 0; i < SONGS.length; i++)
            assertEquals(SONGS[i], ((TextView) row(i).findViewById(R.id.song_title)).getText().toString());
        assertEquals(R.drawable.ic_indicator_repeat_one, image(R.id.indicator_repeat));
        assertEquals(R.drawable.ic_indicator_shuffle_on, image(R.id.indicator_shuffle));
        assertTrue(shown(R.id.adView));
    }
}
