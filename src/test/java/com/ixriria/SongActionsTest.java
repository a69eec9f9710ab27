/*
 * Drives the song list through Robolectric and checks each row action against what it leaves
 * behind: files in the public storage folders, the MediaStore rows recorded by the shadow content
 * resolver, the defaults RingtoneManager reports and the latest toast. Each test starts from the
 * screen opened in start, grants or denies permissions on the shadow application, triggers an
 * action and, where a request follows, answers it with answerPermissionRequest before asserting.
 * Songs are addressed by index into SONGS, whose names give both the asset path and the copied
 * file name.
 */
package com.ixriria;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentValues;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

public class SongActionsTest extends HostTest {
    /**
     * Compared as a literal rather than through getString, so the tests pin the exact text shown.
     */
    private static final String NO_PERMISSION = "You don't have permission to set ring tone";

    @Before
    public void start() {
        startScreen();
    }

    private void assertSongFile(File file, int song) throws Exception {
        // Byte-for-byte comparison against the bundled asset; try-with-resources closes the asset
        // stream even when the assertion fails.
        try (InputStream asset = app.getAssets().open("songs/" + SONGS[song] + ".ogg")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
    }

    /**
     * The default sound of that type is the song, copied into that folder and added to MediaStore
     * as that kind of sound.
     */
    private void assertDefaultSound(int type, String folder, String kind, int song) throws Exception {
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        // Only the most recent insert is inspected, so this must run right after the action that
        // inserted it.
        ContentValues values = inserts.get(inserts.size() - 1).getContentValues();
        File file = new File(Environment.getExternalStoragePublicDirectory(folder), SONGS[song] + ".ogg");
        assertEquals(file.getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(Boolean.TRUE, values.getAsBoolean(kind));
        assertSongFile(file, song);
        // Expects the default URI's last segment to equal the insert count so far, e.g. 2 after
        // the notification step.
        assertEquals(inserts.size(), Long.parseLong(RingtoneManager.getActualDefaultRingtoneUri(app, type).getLastPathSegment()));
    }

    @Test
    public void rowMenuSetsRingtoneNotificationAndAlarm() throws Exception {
        // Granted up front so the ringtone step needs no permission answer; it is denied again
        // before the notification step, which is why the next two steps answer a request.
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        // Arguments are (row, item) pairs; items 1, 2 and 3 give ringtone, notification and alarm
        // in this test.
        chooseFromRowMenu(0, 1);
        assertEquals(activity.getString(R.string.ringtone_successfully), ShadowToast.getTextOfLatestToast());
        assertDefaultSound(RingtoneManager.TYPE_RINGTONE, Environment.DIRECTORY_RINGTONES, MediaStore.Audio.Media.IS_RINGTONE, 0);
        shadowOf(app).denyPermissions(READ_PHONE_STATE);
        chooseFromRowMenu(1, 2);
        answerPermissionRequest(PERMISSION_GRANTED);
        assertEquals(activity.getString(R.string.notification_set_successfully), ShadowToast.getTextOfLatestToast());
        assertDefaultSound(RingtoneManager.TYPE_NOTIFICATION, Environment.DIRECTORY_NOTIFICATIONS, MediaStore.Audio.Media.IS_NOTIFICATION, 1);
        // READ_PHONE_STATE is still denied here, so the alarm step asks again.
        chooseFromRowMenu(2, 3);
        answerPermissionRequest(PERMISSION_GRANTED);
        assertEquals(activity.getString(R.string.alarm_set_successfully), ShadowToast.getTextOfLatestToast());
        assertDefaultSound(RingtoneManager.TYPE_ALARM, Environment.DIRECTORY_ALARMS, MediaStore.Audio.Media.IS_ALARM, 2);
    }

    @Test
    public void downloadCopiesTheSongIntoMusic() throws Exception {
        // Runs AsyncTask work synchronously on the calling thread, so the copied file exists
        // before the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Denied so the click raises a request, which the next line grants.
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        row(1).findViewById(R.id.song_download).performClick();
        answerPermissionRequest(PERMISSION_GRANTED);
        assertSongFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), SONGS[1] + ".ogg"), 1);
        assertEquals("تم تحميل ملف بنجاح", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedPermissionsShowTheToastAndChangeNothing() {
        shadowOf(app).denyPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        row(0).findViewById(R.id.song_download).performClick();
        answerPermissionRequest(PERMISSION_DENIED);
        assertEquals(NO_PERMISSION, ShadowToast.getTextOfLatestToast());
        // Nothing may be written to Music once the request is refused.
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), SONGS[0] + ".ogg").exists());
        chooseFromRowMenu(0, 1);
        answerPermissionRequest(PERMISSION_DENIED);
        assertEquals(NO_PERMISSION, ShadowToast.getTextOfLatestToast());
        // With the request refused, no default ringtone is stored.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        // With the write-settings app op errored, choosing a sound opens the system write-settings
        // screen; no permission answer is given before the check.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        chooseFromRowMenu(0, 1);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
