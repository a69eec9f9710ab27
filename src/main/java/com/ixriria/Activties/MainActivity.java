/*
 * Main screen of a song player. It lists the songs returned by AppUtilities.getSongs and controls
 * playback in MediaPlayerService by starting and binding that service and posting EventBus events
 * to it. It shows the player state that arrives back as events: title, times, progress and play or
 * pause. The audio index, the play/pause flag, the shuffle and repeat modes and a bound flag are
 * all kept in AppPreferencesHelper, and both the buttons and the event handlers read and write
 * them there. Context-menu actions that set a ringtone, notification or alarm pass write-settings
 * and phone-permission checks before calling AppUtilities, and downloads copy a song in a
 * background task once storage permission is granted. A banner ad loads at start, and an
 * interstitial that loads at most once per eight trigger calls pauses playback while it is shown.
 */
package com.ixriria.Activties;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ixriria.Adapters.SongsPlayListAdapter;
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
import com.ixriria.R;
import com.ixriria.Services.MediaPlayerService;
import com.ixriria.Utilities.AppUtilities;
import com.ixriria.Utilities.MyApp;
import com.ixriria.Utilities.prefs.AppPreferencesHelper;
import com.ixriria.Views.DividerItemDecoration;
import com.ixriria.Views.ScrollingTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as the adapter's callback in init for taps on rows, menus and download buttons, and
 * as the seek bar's listener.
 */
public class MainActivity extends AppCompatActivity implements SongsPlayListAdapter.Callback, SeekBar.OnSeekBarChangeListener {

    /**
     * Sent as a system broadcast when a seek-bar drag starts, while the end of the drag goes over
     * EventBus instead.
     */
    public static final String Broadcast_onStartTrackingTouch_AUDIO = "com.islamicsongs.onStartTrackingTouchAudio";
    /**
     * These view fields are filled by ButterKnife.bind in onCreate, so they stay null until after
     * setContentView has run.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.indicator_repeat)
    ImageView indicatorRepeat;
    @BindView(R.id.indicator_shuffle)
    ImageView indicatorShuffle;
    @BindView(R.id.audio_recycler_view)
    RecyclerView audioRecyclerView;
    @BindView(R.id.track_title)
    ScrollingTextView trackTitle;
    @BindView(R.id.seekbar)
    SeekBar songProgressBar;
    @BindView(R.id.pause)
    ImageButton pause;
    @BindView(R.id.play)
    ImageButton play;
    @BindView(R.id.time_current)
    TextView timeCurrent;
    @BindView(R.id.time_total)
    TextView timeTotal;

    /**
     * Created in onCreate before init, because init reads the stored repeat and shuffle modes
     * through it.
     */
    private AppPreferencesHelper appPreferencesHelper;
    private SongsPlayListAdapter songsPlayListAdapter;
    /**
     * Becomes true only in onServiceConnected, which runs some time after bindService. playAudio
     * uses it to choose between starting the service and posting a play event.
     */
    boolean serviceBound = false;
    /**
     * Set from the LocalBinder in onServiceConnected and read only when restoring state.
     */
    private MediaPlayerService player;
    /**
     * The three request codes differ so onRequestPermissionsResult can tell the storage and phone
     * requests apart. The write-settings code goes with the system settings intent.
     */
    private static final int REQUEST_CODE_STORAGE_PERMISSIONS = 13;
    private static final int CODE_WRITE_SETTINGS_PERMISSION = 12;
    /**
     * The song whose download is pending, kept so a storage permission that is granted later still
     * knows what to copy.
     */
    private SongItem songItem;
    private static final int REQUEST_CODE_Phone_PERMISSIONS = 2;
    /**
     * The song picked in the context menu, read by the ringtone, notification and alarm paths,
     * possibly after a permission dialog.
     */
    private SongItem songInfo;
    /**
     * The context-menu action code from onItemClick. The ringtone, notification and alarm switches
     * below read it.
     */
    private int menuAction;
    /**
     * Mirrors whether playback is running. Each change is also saved with savePlayPauseFlag, and
     * onDestroy and the ad listener read the saved copy, not this field.
     */
    private boolean playPauseFlag = false;
    AdView adView;
    /**
     * Created once in initializeInterstitial and reused for every load.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Position in loadInterstitial's eight-call cycle, always 0 to 7.
     */
    private int count = 0;
    /**
     * Whether playback ran when the shown interstitial paused it, so closing the ad resumes it.
     */
    private boolean resumeAfterAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, or the bound views would not be found.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        appPreferencesHelper = new AppPreferencesHelper(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        // init comes after the helper is created and the views are bound, because it reads modes
        // and sets images.
        init();
        // Registered here and unregistered only in onDestroy, so the subscribers below also run
        // while the activity is stopped.
        EventBus.getDefault().register(this);
        //--Admob start
        MobileAds.initialize(this, getString(R.string.admob_account_id));
        // The banner is looked up directly rather than bound by ButterKnife.
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Must come before any loadInterstitial call, which uses mInterstitialAd without a null
        // check.
        initializeInterstitial();
        //--Admob end
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Store UI state to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        savedInstanceState.putBoolean("ServiceState", serviceBound);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // This bundle has also been passed to onCreate.
        super.onRestoreInstanceState(savedInstanceState);
        // The saved flag is the old instance's binding. This instance is bound only once it holds
        // the service, so until then the next play tap starts and binds the service again.
        serviceBound = savedInstanceState.getBoolean("ServiceState") && player != null;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the saved flag says paused, the service is told to stop. When it says playing,
        // playback goes on after the activity is gone.
        if (!appPreferencesHelper.getPlayPauseFlag())
            EventBus.getDefault().post(new OnStopEvent());
        EventBus.getDefault().unregister(this);
        // Unbinding only when bound, since unbindService throws IllegalArgumentException for a
        // connection that is not bound.
        if (serviceBound)
            unbindService(serviceConnection);
        // Clears the saved bound flag, so a later instance's play button goes through playAudio
        // and rebinds instead of posting a resume event.
        appPreferencesHelper.saveBindService(false);
    }

    @Override
    public void onStart() {
        // Visibility for ads is tracked in onResume and onPause, not here.
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Sets up the song list and seek bar, then makes the repeat and shuffle indicators match the
     * stored modes.
     */
    public void init() {
        audioRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        audioRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        songsPlayListAdapter = new SongsPlayListAdapter(this);
        songsPlayListAdapter.setCallback(this);
        audioRecyclerView.setAdapter(songsPlayListAdapter);
        songsPlayListAdapter.setDataList(AppUtilities.getSongs(this));
        songProgressBar.setOnSeekBarChangeListener(this);
        songProgressBar.setProgress(0);
        // Progress from SetSongBarProgressEvent is drawn against this maximum, so for example a
        // progress of 50 fills half the bar.
        songProgressBar.setMax(100);

        // Repeat mode: 0 = off, 1 = single, 2 = all
        switch (appPreferencesHelper.getRepeatMode()) {
            case 0:
                indicatorRepeat.setImageResource(R.drawable.ic_indicator_repeat_off);
                break;
            case 1:
                indicatorRepeat.setImageResource(R.drawable.ic_indicator_repeat_one);
                break;
            case 2:
                indicatorRepeat.setImageResource(R.drawable.ic_indicator_repeat_all);
                break;
            // Any stored value outside 0 to 2 shows the off icon.
            default:
                indicatorRepeat.setImageResource(R.drawable.ic_indicator_repeat_off);
                break;
        }
        // Only 0 shows shuffle off, so any other stored value shows it on.
        indicatorShuffle.setImageResource(appPreferencesHelper.getShuffleMode() == 0 ? R.drawable.ic_indicator_shuffle_off : R.drawable.ic_indicator_shuffle_on);
    }

    /**
     * The title is set at once rather than waiting for SetTrackTitleEvent, and each tap counts
     * toward the interstitial cycle.
     */
    @Override
    public void onItemClickListener(int index, SongItem songItem) {
        playAudio(index);
        trackTitle.setText(songItem.getTitle());
        loadInterstitial();
    }

    @Override
    public void onItemClick(int action, SongItem songItem, int position) {
        // Stored before the switch because the permission paths read songInfo and menuAction
        // later, not the parameters.
        songInfo = songItem;
        // Kept so the permission callbacks can run the same action later.
        menuAction = action;
        // Context menu: 1 = ringtone, 2 = notification, 3 = alarm, 4 = share, 6 = track info
        switch (action) {
            // Cases 1 to 3 are the same. On API 23 and later without the write-settings grant,
            // only the system settings screen opens, and the user has to pick the action again
            // after granting. Otherwise checkForPhonePermission applies it or asks for the phone
            // permission first.
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (!Settings.System.canWrite(this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // The package URI opens the write-settings screen for this app only.
                        intent.setData(Uri.parse("package:" + this.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.startActivityForResult(intent, CODE_WRITE_SETTINGS_PERMISSION);
                    } else
                        checkForPhonePermission();
                } else
                    checkForPhonePermission();

                break;
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (!Settings.System.canWrite(this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + this.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.startActivityForResult(intent, CODE_WRITE_SETTINGS_PERMISSION);
                    } else
                        checkForPhonePermission();


                } else
                    checkForPhonePermission();
                break;
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (!Settings.System.canWrite(this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + this.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.startActivityForResult(intent, CODE_WRITE_SETTINGS_PERMISSION);
                    } else
                        checkForPhonePermission();

                } else
                    checkForPhonePermission();
                break;
            case 4:
                // The share text is the listening_to format filled with the song title.
                String share_title = String.format(getString(R.string.listening_to),
                        songItem.getTitle());
                Intent share_intent = new Intent(Intent.ACTION_SEND);
                share_intent.setType("text/plain");
                share_intent.putExtra(Intent.EXTRA_TEXT, share_title);
                startActivity(share_intent);
                break;
            // Shows only the title as the track info.
            case 6:
                new MaterialDialog.Builder(this)
                        .title(R.string.audio_context_menu_track_info)
                        .content(songItem.getTitle())
                        .show();
                break;
            // Any other code, such as 5, does nothing beyond storing the song and action above.
            default:
                break;
        }
    }

    /**
     * Shows a progress dialog on the main thread, copies the song out of the assets on a
     * background thread, then dismisses the dialog and shows a toast back on the main thread.
     */
    public class CopyAsyncTask extends AsyncTask<Void, Void, Void> {

        private MaterialDialog materialDialog;
        private Context context;
        private SongItem songItem;

        public CopyAsyncTask(Context context, SongItem songItem) {
            this.context = context;
            this.songItem = songItem;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is up while the copy
            // runs and stays until onPostExecute dismisses it.
            materialDialog = new MaterialDialog.Builder(context)
                    .title(R.string.progress_dialog)
                    .content(R.string.please_wait)
                    .progress(true, 0)
                    .autoDismiss(false)
                    .progressIndeterminateStyle(true)
                    .show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The copy stays off the main thread. Nothing is returned, so onPostExecute gets null.
            AppUtilities.copyFromAssets(context, songItem);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            materialDialog.dismiss();
            Toast.makeText(context, "تم تحميل ملف بنجاح", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDownloadButtonClick(int index, SongItem songItem) {
        // Stored so the storage permission result can start the copy for this song.
        this.songItem = songItem;
        checkForStoragePermission(songItem);
    }

    @Override
    public void onItemLongClickListener(int index, SongItem songItem) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is about to show, so changes made by tapping the indicators are
        // checked here too. Null checks cover a menu that lacks these items.
        MenuItem shuffleMode = menu.findItem(R.id.shuffle_mode);
        if (shuffleMode != null) {
            SubMenu subMenu = shuffleMode.getSubMenu();
            if (subMenu != null) {
                MenuItem shuffleItem = subMenu.findItem(appPreferencesHelper.getShuffleMode() == 0 ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (shuffleItem != null) {
                    shuffleItem.setChecked(true);
                }
            }
        }
        MenuItem repeatMenu = menu.findItem(R.id.repeat_mode);
        if (repeatMenu != null) {
            SubMenu subMenu = repeatMenu.getSubMenu();
            if (subMenu != null) {
                // Starts at off, so a stored repeat mode of 0 or any value other than 1 or 2
                // checks the off item. For example, mode 2 checks repeat_mode_all.
                int itemId = R.id.repeat_mode_off;
                switch (appPreferencesHelper.getRepeatMode()) {
                    case 0:
                        break;
                    case 1:
                        itemId = R.id.repeat_mode_single;
                        break;
                    case 2:
                        itemId = R.id.repeat_mode_all;
                        break;
                }
                MenuItem item = subMenu.findItem(itemId);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Stop resets the title and both times to 00:00 as well as the buttons, and saves the
            // flag as paused.
            case R.id.stop:
                EventBus.getDefault().post(new OnStopEvent());
                trackTitle.setText("");
                timeCurrent.setText("00:00");
                timeTotal.setText("00:00");
                play.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
                playPauseFlag = false;
                appPreferencesHelper.savePlayPauseFlag(playPauseFlag);
                break;
            case R.id.shuffle_mode_off:
                appPreferencesHelper.saveShuffleMode(0);
                indicatorShuffle.setImageResource(R.drawable.ic_indicator_shuffle_off);
                Toast.makeText(this, R.string.shuffle_off, Toast.LENGTH_SHORT).show();
                break;
            // Turning shuffle on also forces repeat all, as the shuffle indicator tap does.
            // Turning it off leaves repeat alone.
            case R.id.shuffle_mode_on:
                appPreferencesHelper.saveShuffleMode(1);
                indicatorShuffle.setImageResource(R.drawable.ic_indicator_shuffle_on);
                Toast.makeText(this, R.string.shuffle_on, Toast.LENGTH_SHORT).show();
                appPreferencesHelper.saveRepeatMode(2);
                indicatorRepeat.setImageResource(R.drawable.ic_indicator_repeat_all);
                break;
            case R.id.repeat_mode_off:
                appPreferencesHelper.saveRepeatMode(0);
                indicatorRepeat.setImageResource(R.drawable.ic_indicator_repeat_off);
                Toast.makeText(this, R.string.repeat_mode_off, Toast.LENGTH_SHORT).show();
                break;
            case R.id.repeat_mode_single:
                appPreferencesHelper.saveRepeatMode(1);
                indicatorRepeat.setImageResource(R.drawable.ic_indicator_repeat_one);
                Toast.makeText(this, R.string.repeat_mode_single, Toast.LENGTH_SHORT).show();
                break;
            case R.id.repeat_mode_all:
                appPreferencesHelper.saveRepeatMode(2);
                indicatorRepeat.setImageResource(R.drawable.ic_indicator_repeat_all);
                Toast.makeText(this, R.string.repeat_mode_all, Toast.LENGTH_SHORT).show();
                break;
            case R.id.share:
                // Shares the app name through the same listening_to format instead of a track
                // title.
                String share_title = String.format(getString(R.string.listening_to), getString(R.string.app_name));
                Intent share_intent = new Intent(Intent.ACTION_SEND);
                share_intent.setType("text/plain");
                share_intent.putExtra(Intent.EXTRA_TEXT, share_title);
                startActivity(share_intent);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The index reaches the service only through preferences, since neither the intent nor the
     * event carries it, so it is stored first in both branches.
     */
    private void playAudio(int audioIndex) {
        //Check if service is active

        if (!serviceBound) {
            appPreferencesHelper.storeAudioIndex(audioIndex);
            Intent playerIntent = new Intent(this, MediaPlayerService.class);
            // Starting the service before binding keeps it running after onDestroy unbinds.
            // serviceBound turns true only later in onServiceConnected, so a second tap before
            // then starts and binds again.
            startService(playerIntent);
            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {

            //Store the new audioIndex
            appPreferencesHelper.storeAudioIndex(audioIndex);
            //Service is active
            EventBus.getDefault().post(new OnPlayClickServiceEvent());
        }


        // The pause button shows at once, without waiting for the service to confirm playback.
        play.setVisibility(View.GONE);
        pause.setVisibility(View.VISIBLE);
        playPauseFlag = true;
        appPreferencesHelper.savePlayPauseFlag(playPauseFlag);
    }

    /**
     * The cast to LocalBinder works only because the service runs in this process. The saved bound
     * flag written here is what the play button and onAdClosed check.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            player = binder.getService();
            serviceBound = true;
            appPreferencesHelper.saveBindService(serviceBound);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears only the in-memory flag, not the saved one or player.
            serviceBound = false;
        }
    };

    /**
     * ButterKnife sends taps on all six views here, and the switch tells them apart by id.
     */
    @OnClick({R.id.indicator_shuffle, R.id.indicator_repeat, R.id.play, R.id.pause, R.id.prev, R.id.next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.indicator_shuffle:
                // A stored 1 turns shuffle off. Any other value turns it on and also sets repeat
                // to all.
                if (appPreferencesHelper.getShuffleMode() == 1) {
                    appPreferencesHelper.saveShuffleMode(0);
                    indicatorShuffle.setImageResource(R.drawable.ic_indicator_shuffle_off);
                    Toast.makeText(this, R.string.shuffle_off, Toast.LENGTH_SHORT).show();
                } else {
                    appPreferencesHelper.saveShuffleMode(1);
                    indicatorShuffle.setImageResource(R.drawable.ic_indicator_shuffle_on);
                    Toast.makeText(this, R.string.shuffle_on, Toast.LENGTH_SHORT).show();
                    appPreferencesHelper.saveRepeatMode(2);
                    indicatorRepeat.setImageResource(R.drawable.ic_indicator_repeat_all);
                }
                break;
            case R.id.indicator_repeat:
                // Each tap steps the repeat mode 0 to 1 to 2 and back to 0. A stored value outside
                // that range matches no branch, so nothing changes.
                if (appPreferencesHelper.getRepeatMode() == 0) {
                    appPreferencesHelper.saveRepeatMode(1);
                    indicatorRepeat.setImageResource(R.drawable.ic_indicator_repeat_one);
                    Toast.makeText(this, R.string.repeat_mode_single, Toast.LENGTH_SHORT).show();
                } else if (appPreferencesHelper.getRepeatMode() == 1) {
                    appPreferencesHelper.saveRepeatMode(2);
                    indicatorRepeat.setImageResource(R.drawable.ic_indicator_repeat_all);
                    Toast.makeText(this, R.string.repeat_mode_all, Toast.LENGTH_SHORT).show();
                } else if (appPreferencesHelper.getRepeatMode() == 2) {
                    appPreferencesHelper.saveRepeatMode(0);
                    indicatorRepeat.setImageResource(R.drawable.ic_indicator_repeat_off);
                    Toast.makeText(this, R.string.repeat_mode_off, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.play:
                play.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
                // Uses the saved bound flag, not serviceBound. If it is false, playback starts
                // over from index 0.
                if (appPreferencesHelper.getBindService()) {
                    EventBus.getDefault().post(new OnResumeClickServiceEvent());
                } else
                    playAudio(0);
                playPauseFlag = true;
                appPreferencesHelper.savePlayPauseFlag(playPauseFlag);
                break;
            case R.id.pause:
                play.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
                EventBus.getDefault().post(new OnPauseClickServiceEvent());
                playPauseFlag = false;
                appPreferencesHelper.savePlayPauseFlag(playPauseFlag);
                // Pausing counts toward the interstitial cycle, as do next and list taps.
                loadInterstitial();
                break;
            case R.id.prev:
                play.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
                // The service picks the previous track. The activity only sets the buttons to
                // playing.
                EventBus.getDefault().post(new OnPreviousClickServiceEvent());
                playPauseFlag = true;
                appPreferencesHelper.savePlayPauseFlag(playPauseFlag);
                break;
            case R.id.next:
                play.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new OnNextClickServiceEvent());
                playPauseFlag = true;
                appPreferencesHelper.savePlayPauseFlag(playPauseFlag);
                loadInterstitial();
                break;
            default:
                break;
        }
    }


    /**
     * MAIN thread mode lets these events be posted from any thread while views are still changed
     * on the main thread. This one and the pause handler keep the buttons and the saved flag in
     * step when playback changes outside this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResumeButtonClick(OnResumeClickActivityEvent onResumeClickActivityEvent) {
        play.setVisibility(View.GONE);
        pause.setVisibility(View.VISIBLE);
        playPauseFlag = true;
        appPreferencesHelper.savePlayPauseFlag(playPauseFlag);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPauseButtonClick(OnPauseClickActivityEvent onPauseClickActivityEvent) {
        play.setVisibility(View.VISIBLE);
        pause.setVisibility(View.GONE);
        playPauseFlag = false;
        appPreferencesHelper.savePlayPauseFlag(playPauseFlag);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetTrackTitleEvent(SetTrackTitleEvent setTrackTitleEvent) {
        trackTitle.setText(setTrackTitleEvent.getTitle());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetTrackDurationEvent(SetTrackDurationEvent setTrackDurationEvent) {
        // The duration and the current time arrive as ready-made text through getTitle.
        timeTotal.setText(setTrackDurationEvent.getTitle());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetTrackCurrentTimeEvent(SetTrackCurrentTimeEvent setTrackCurrentTimeEvent) {
        timeCurrent.setText(setTrackCurrentTimeEvent.getTitle());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetSongBarProgressEvent(SetSongBarProgressEvent setSongBarProgressEvent) {
        // Progress is applied as sent, on the 0 to 100 scale set in init.
        songProgressBar.setProgress(setSongBarProgressEvent.getProgress());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompleteMediaPlayer(OnCompleteEvent onCompleteEvent) {
        // Completions count toward the interstitial cycle only while the activity is visible.
        if (MyApp.isActivityVisible()) {
            loadInterstitial();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        sendBroadcast(new Intent(Broadcast_onStartTrackingTouch_AUDIO));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The event carries the SeekBar itself, so the receiver reads the final position from it.
        EventBus.getDefault().post(new SetStopTrackingTouch(seekBar));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The visible flag in MyApp is what loadInterstitial and onCompleteMediaPlayer check.
        MyApp.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApp.activityPaused();
    }

    /**
     * Below API 23 permissions are granted at install time, so the stored action is applied
     * directly. Otherwise requestPhonePermission checks first.
     */
    public void checkForPhonePermission() {
        if (Build.VERSION.SDK_INT
                < Build.VERSION_CODES.M) {
            // Codes 1 to 3 match onItemClick's menu codes, and any other code does nothing.
            switch (menuAction) {
                case 1:
                    AppUtilities.setDefaultRingtone(MainActivity.this, songInfo);
                    Toast.makeText(this, R.string.ringtone_successfully, Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    AppUtilities.setDefaultNotice(MainActivity.this, songInfo);
                    Toast.makeText(this, R.string.notification_set_successfully, Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    AppUtilities.setDefaultAlarm(MainActivity.this, songInfo);
                    Toast.makeText(this, R.string.alarm_set_successfully, Toast.LENGTH_LONG).show();
                    break;
            }
        } else {
            requestPhonePermission();

        }
    }

    private void checkForStoragePermission(SongItem instance) {
        if (Build.VERSION.SDK_INT
                < Build.VERSION_CODES.M) {
            // Below API 23 no runtime request is needed, so the copy starts right away.
            new CopyAsyncTask(this, instance).execute();
        } else {
            requestStoragePermission(instance);
        }

    }

    private void requestStoragePermission(SongItem songItem) {
        // Copies at once if storage is already granted. Otherwise the copy starts from
        // onRequestPermissionsResult using the songItem field.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_STORAGE_PERMISSIONS);
        } else {
            new CopyAsyncTask(this, songItem).execute();
        }
    }

    private void requestPhonePermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Only the first result, READ_PHONE_STATE, is checked when the answer arrives.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_Phone_PERMISSIONS);
            // On this path the action runs only from onRequestPermissionsResult, using the stored
            // menuAction and songInfo.
            return;
        } else {
            // The permission is already held, so the stored action runs now with songInfo.
            switch (menuAction) {
                case 1:
                    AppUtilities.setDefaultRingtone(MainActivity.this, songInfo);
                    Toast.makeText(this, R.string.ringtone_successfully, Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    AppUtilities.setDefaultNotice(MainActivity.this, songInfo);
                    Toast.makeText(this, R.string.notification_set_successfully, Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    AppUtilities.setDefaultAlarm(MainActivity.this, songInfo);
                    Toast.makeText(this, R.string.alarm_set_successfully, Toast.LENGTH_LONG).show();
                    break;
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_Phone_PERMISSIONS:
                // The length check covers an interrupted request, which returns empty arrays. Only
                // the first entry decides.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    switch (menuAction) {
                        case 1:
                            AppUtilities.setDefaultRingtone(MainActivity.this, songInfo);
                            Toast.makeText(this, R.string.ringtone_successfully, Toast.LENGTH_LONG).show();
                            break;
                        case 2:
                            AppUtilities.setDefaultNotice(MainActivity.this, songInfo);
                            Toast.makeText(this, R.string.notification_set_successfully, Toast.LENGTH_LONG).show();
                            break;
                        case 3:
                            AppUtilities.setDefaultAlarm(MainActivity.this, songInfo);
                            Toast.makeText(this, R.string.alarm_set_successfully, Toast.LENGTH_LONG).show();
                            break;
                    }
                } else {
                    Toast.makeText(this, "You don't have permission to set ring tone", Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_CODE_STORAGE_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Copies the song saved by onDownloadButtonClick, since the callback gets no
                    // song.
                    new CopyAsyncTask(this, songItem).execute();
                } else {
                    Toast.makeText(this, "You don't have permission to set ring tone", Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

    /**
     * Each load ends in onAdLoaded. There the ad is shown and playback is paused, and closing the
     * ad resumes the playback that ran before it.
     */
    private void initializeInterstitial() {
        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);
        // Defined in res/values/strings.xml
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is shown as soon as any load finishes, so each successful load ends with
                // it on screen.
                showInterstitialAd();

                // Read before the flag is saved as false below. In the other order it would always
                // read paused and closing the ad would never resume.
                resumeAfterAd = appPreferencesHelper.getPlayPauseFlag();
                play.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
                // The pause is posted even when nothing was playing, and resumeAfterAd keeps that
                // case from resuming later.
                EventBus.getDefault().post(new OnPauseClickServiceEvent());
                playPauseFlag = false;
                appPreferencesHelper.savePlayPauseFlag(playPauseFlag);
            }

            @Override
            public void onAdClosed() {
                // Playback the user had paused stays paused.
                if (!resumeAfterAd)
                    return;
                play.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
                // Same choice as the play button: a resume event when the saved flag says bound,
                // otherwise playAudio from index 0.
                if (appPreferencesHelper.getBindService()) {
                    EventBus.getDefault().post(new OnResumeClickServiceEvent());
                } else
                    playAudio(0);
                playPauseFlag = true;
                appPreferencesHelper.savePlayPauseFlag(playPauseFlag);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

        });
    }

    /**
     * Show the interstitial ad.
     */
    private void showInterstitialAd() {
        // Called from onAdLoaded, so the ad is normally loaded here. Otherwise nothing is shown.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("", "");
        }
    }

    /**
     * Load the interstitial ad asynchronously, once every eight calls.
     */
    private void loadInterstitial() {
        // The counter runs 0 to 7. For example, the 1st call loads, calls 2 to 7 count up to 7,
        // the 8th resets to 0 and the 9th loads again. A call at 0 while not visible still
        // advances, so that turn's load is skipped.
        if (count == 0) {
            if (MyApp.isActivityVisible())
                mInterstitialAd.loadAd(new AdRequest.Builder()
                        .addTestDevice("YOUR_TEST_DEVICE_ID").build());
            count++;
        } else if (count < 7)
            count++;
        else count = 0;
    }


}
