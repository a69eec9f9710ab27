package com.ixriria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ixriria.Activties.MainActivity;
import com.ixriria.Services.MediaPlayerService;
import com.ixriria.Utilities.prefs.AppPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.Arrays;

/**
 * Robolectric as the phone: it starts MainActivity as the launcher would, and plays the host's
 * part for MediaPlayerService (creates it, hands its binder to bindService, delivers startService).
 * Every song is three seconds long.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected static final String[] SONGS = {"Evening Light", "Morning Breeze", "Night Sky"};

    protected Application app;
    protected AppPreferencesHelper prefs;
    protected ServiceController<MediaPlayerService> serviceController;
    protected ActivityController<MainActivity> activityController;
    protected MainActivity activity;

    @Before
    public void setUpHost() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPreferencesHelper(app);
        serviceController = Robolectric.buildService(MediaPlayerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlayerService.class), serviceController.get().onBind(null));
    }

    @After
    public void tearDownHost() {
        if (activity != null && !activity.isDestroyed())
            activityController.pause().stop().destroy();
        serviceController.destroy();
    }

    protected void startScreen() {
        activityController = Robolectric.buildActivity(MainActivity.class).setup();
        activity = activityController.get();
        // The toolbar fills its menu on a later frame.
        idleFor(1000);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long milliseconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    /**
     * The host's part after the screen called startService: deliver the start command.
     */
    protected void deliverStartService() {
        if (shadowOf(app).getNextStartedService() != null)
            serviceController.startCommand(0, 1);
        idle();
    }

    protected View row(int position) {
        RecyclerView list = activity.findViewById(R.id.audio_recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected void tapRow(int position) {
        row(position).performClick();
        idle();
        deliverStartService();
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The options menu as the host prepares it before showing it.
     */
    protected Menu menu() {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    protected void select(int id) {
        activity.onOptionsItemSelected(menu().findItem(id));
        idle();
    }

    /**
     * The user's answer to the permission request the screen made last.
     */
    protected void answerPermissionRequest(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /**
     * Opens the row's per-song menu and picks the item with that action code.
     */
    protected void chooseFromRowMenu(int position, int code) {
        row(position).findViewById(R.id.song_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(code));
        idle();
    }
}
