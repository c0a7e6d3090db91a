/*
 * Drives the app's audio under Robolectric: home autoplays live radio with its mini player and
 * notification, pause and play come from the notification, now and next sets a reminder alarm, the
 * exit dialog is followed by a relaunch, the sleep timer stops playback, and the task is swiped
 * away. Audio state is read through the static MediaScreen.AUDIO_SERVICE_BINDER, which is null
 * after the app closes and is a new binder after relaunch. Notifications, alarms and started
 * services are read through Robolectric shadows. setUp stores the server's structure in
 * MemoryStorage before any screen opens.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;


import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.Player;
import com.sytenex.radio3.Fragments.NowAndNextItemFragment;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.NowAndNext.Programa;
import com.sytenex.radio3.ParseObjects.NowPlaying.Music;
import com.sytenex.radio3.Screen.ConfigurationScreen_;
import com.sytenex.radio3.Screen.DestroyAppScreen;
import com.sytenex.radio3.Screen.MainScreen_;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Screen.SplashScreen_;
import com.sytenex.radio3.Services.OnClearFromRecentService;
import com.sytenex.radio3.Services.Radio3AudioService;
import com.sytenex.radio3.Services.Radio3AudioServiceBinder;
import com.sytenex.radio3.Storage.MemoryStorage;
import com.sytenex.radio3.Utils.KeepWatchingUtils;
import com.sytenex.radio3.Widgets.NowAndNextView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;
import java.util.List;

/**
 * Live radio from home, its notification's play/pause, now and next with "notify me", the sleep
 * timer stopping playback, swiping the task away.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlaybackTest {

    /**
     * Application from AppHost.start in setUp.
     */
    private Application mApp;

    @Before
    public void setUp() {
        mApp = AppHost.start();
        // Home reads the structure from MemoryStorage, so it is stored before any screen opens.
        MemoryStorage.setEstructura(Calls.getEstructura());
    }

    /**
     * Null until a screen has bound the audio service, which is why the waits check binder() !=
     * null first.
     */
    private static Radio3AudioServiceBinder binder() {
        return MediaScreen.AUDIO_SERVICE_BINDER;
    }

    private Notification playbackNotification() {
        // The first posted notification is taken as the playback one; the result is null when none
        // is posted, which the shutdown tests assert.
        List<Notification> all = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * The notification's play/pause action, delivered as the system delivers it: the service
     * handles it on its own thread.
     */
    private void tapNotificationAction(boolean thenPlaying) {
        // The saved intent of the first action's PendingIntent is fed into a newly built
        // play/pause service, as a tap on the action would deliver it.
        Intent action = shadowOf(playbackNotification().actions[0].actionIntent).getSavedIntent();
        Robolectric.buildService(Radio3AudioServiceBinder.Radio3PlayPauseNotificationService.class, action).create().startCommand(0, 1);
        // playWhenReady is checked repeatedly because the service applies the change on its own
        // thread.
        assertTrue(AppHost.waitFor(() -> binder().getAudioPlayer().getPlayWhenReady() == thenPlaying, 5000));
    }

    @Test
    public void homeAutoplaysLiveWithNowPlayingRefreshedAndNotificationPlayPause() {
        MainScreen_ home = AppHost.open(MainScreen_.intent(mApp).get());
        // Home starts the live stream without any setting changed; its URI is the 4001 media file
        // on the local server.
        assertTrue(AppHost.waitFor(() -> binder() != null && binder().isAudioLive() && binder().getAudioPlayer().isPlaying(), 10000));
        assertEquals(TestServer.start() + "/media/4001.wav", binder().getAudioUri());

        // Mini player: the programme on air, the album and the song now playing (its artists
        // when the album has the song's name).
        Programa onAir = NowAndNextView.getActualProgram();
        // The expected strings come from the same now-playing data the screen uses: the subtitle
        // starts with the song title, or with the artists when the title equals the album name.
        Music song = NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().get(0);
        String artists = song.getArtists().get(0).getName();
        String songLine = song.getTitle().equals(song.getAlbum().getName()) ? artists : song.getTitle();
        assertEquals(onAir.getNombre(), home.mAudioPlayerView.mLiveText.getText().toString());
        assertEquals(song.getAlbum().getName(), home.mAudioPlayerView.mTitle.getText().toString());
        // (the artists may follow already, when the module's answer came after the live started)
        assertTrue(home.mAudioPlayerView.mSubtitle.getText().toString().startsWith(songLine));
        // The live layout is visible while live audio plays.
        assertEquals(View.VISIBLE, home.mAudioPlayerView.mInLiveLayout.getVisibility());
        Notification notification = playbackNotification();
        assertEquals(onAir.getNombre(), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith(songLine));
        // While audio plays, the notification action is labelled radio_pause.
        assertEquals(mApp.getString(R.string.radio_pause), notification.actions[0].title.toString());

        // Pause and play again from the notification.
        tapNotificationAction(false);
        assertEquals(mApp.getString(R.string.radio_play), playbackNotification().actions[0].title.toString());
        // A paused notification has no FLAG_ONGOING_EVENT, so it can be dismissed.
        assertEquals(0, playbackNotification().flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals(mApp.getString(R.string.radio_play), home.mAudioPlayerView.mBtn.getContentDescription().toString());
        tapNotificationAction(true);
        assertEquals(mApp.getString(R.string.radio_pause), playbackNotification().actions[0].title.toString());

        // 15 s later the module asks the server again; the song line now names the artists.
        Object shown = home.mNowAndNextView.mViewPager.getAdapter();
        assertTrue(AppHost.waitFor(() -> home.mNowAndNextView.mViewPager.getAdapter() != shown, 25000));
        Music now = NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().get(0);
        String by = now.getArtists().get(0).getName();
        // After the refresh the line is "title - artist", for example "Song - Artist", or only the
        // artists when the title equals the album name.
        String refreshed = now.getTitle().equals(now.getAlbum().getName()) ? by : now.getTitle() + " - " + by;
        assertEquals(refreshed, home.mAudioPlayerView.mSubtitle.getText().toString());
        assertEquals(refreshed, playbackNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void notifyMeOnTheNextProgrammeSetsItsReminderOnce() throws Exception {
        MainScreen_ home = AppHost.open(MainScreen_.intent(mApp).get());
        assertTrue(AppHost.waitFor(() -> home.mNowAndNextView.mViewPager.getAdapter() != null, 10000));
        // The next programme is read before the pager moves, so that its name and start time can
        // be compared.
        Programa next = NowAndNextView.getNextProgram();
        home.mNowAndNextView.mViewPager.setCurrentItem(1, false);
        NowAndNextItemFragment[] page = new NowAndNextItemFragment[1];   // the pager's second page
        // "f1" is the tag that ViewPager2's FragmentStateAdapter gives the fragment at position 1;
        // the wait also requires that fragment's view to exist.
        assertTrue(AppHost.waitFor(() -> (page[0] = (NowAndNextItemFragment) home.getSupportFragmentManager().findFragmentByTag("f1")) != null
                && page[0].getView() != null, 5000));
        assertEquals(next.getNombre(), page[0].mTvTitle.getText().toString());
        assertEquals(View.VISIBLE, page[0].mTvNotifyMe.getVisibility());
        // The time until the start shows minutes with optional hours, such as 45m or 2h5m.
        assertTrue(page[0].mTvNotifyMeTime.getText().toString().matches("(\\d+h)?\\d+m"));

        page[0].getView().performClick();
        // Clicking the page opens a question dialog, and its positive button schedules the
        // reminder.
        MaterialDialog question = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(mApp.getString(R.string.notify_me_question_text), question.getContentView().getText().toString());
        question.getActionButton(DialogAction.POSITIVE).performClick();

        // The reminder is due when the programme starts (Madrid time, today or tomorrow).
        DateTime start = DateTime.now(DateTimeZone.forID("Europe/Madrid")).withTimeAtStartOfDay().plusMinutes(next.getStartHourInMinutes());
        if (start.isBeforeNow()) start = start.plusDays(1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        // Exactly one alarm is scheduled.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Compared to the minute, so the seconds between scheduling and this calculation do not
        // matter.
        assertEquals(start.getMillis() / 60000, alarm.getTriggerAtMs() / 60000);

        // Asking again for the same programme is refused.
        page[0].getView().performClick();
        // A second request for the same programme shows alarm_error_message, and the count stays
        // at one.
        assertEquals(mApp.getString(R.string.alarm_error_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, alarms.getScheduledAlarms().size());

        // When the time comes the alarm's broadcast posts the reminder.
        alarm.operation.send();
        // Sending the alarm's PendingIntent queues the broadcast on the main looper; idling runs
        // it so that the reminder notification gets posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(notificationSaying(mApp.getString(R.string.ui_reminder_text, next.getNombre())));
    }

    /**
     * Returns the first notification whose EXTRA_TEXT equals the given text, or null when none
     * matches.
     */
    private Notification notificationSaying(String text) {
        for (Notification n : shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            CharSequence t = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (t != null && text.equals(t.toString())) return n;
        }
        return null;
    }

    @Test
    public void leavingThroughTheExitDialogThenOpeningTheAppAgainPlaysLive() {
        // Uses an ActivityController so that home can be stopped and restarted around the settings
        // screen.
        ActivityController<MainScreen_> shown = Robolectric.buildActivity(MainScreen_.class, MainScreen_.intent(mApp).get()).setup();
        MainScreen_ home = shown.get();
        assertTrue(AppHost.waitFor(() -> binder() != null && binder().isAudioLive() && binder().getAudioPlayer().isPlaying(), 10000));
        // Kept so that the relaunch can be shown to bind a different binder.
        Radio3AudioServiceBinder before = binder();
        // An episode plays on home; settings, with its own mini player, opens over it and closes.
        OnDemandPlaybackTest.tapLatest(home, "6005");
        assertTrue(AppHost.waitFor(() -> !binder().isAudioLive() && binder().getAudioPlayer().isPlaying(), 10000));
        String episode = binder().getAudioItem().getId();
        // Home is paused and stopped as settings opens over it. Settings then closes with back,
        // home restarts, and settings is destroyed last, following the lifecycle order of a back
        // navigation.
        shown.pause().stop();
        ActivityController<ConfigurationScreen_> settings = Robolectric.buildActivity(ConfigurationScreen_.class, ConfigurationScreen_.intent(mApp).get()).setup();
        settings.get().onBackPressed();
        settings.pause();
        shown.restart().start().resume();
        settings.stop().destroy();
        // Home goes on saving where the episode is.
        assertTrue(AppHost.waitWithClockStill(() -> KeepWatchingUtils.getKeepWatching(mApp, episode, 1) != null, 8000));
        home.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button of the exit dialog finishes home, stops the audio service and
        // removes the playback notification.
        assertTrue(home.isFinishing());
        assertEquals(Radio3AudioService.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
        assertNull(playbackNotification());
        // No mini player's timer, the closed screen's either, runs on once audio is stopped.
        AppHost.waitWithClockStill(() -> false, 2000);
        // Stopped and unbound, the service ends; the process lives on.
        AppHost.newAudioService();

        // Launched as a launcher would launch it, through the splash screen; the activity it
        // starts is then opened.
        Robolectric.buildActivity(SplashScreen_.class, new Intent(Intent.ACTION_MAIN)).setup();
        MainScreen_ again = AppHost.open(AppHost.nextStarted(10000));
        assertTrue(AppHost.waitFor(() -> binder() != null && binder() != before && binder().isAudioLive()
                && binder().getAudioPlayer().isPlaying(), 10000));
        // The mini player is visible again and a playback notification is posted.
        assertEquals(View.VISIBLE, again.mAudioPlayerView.getVisibility());
        assertNotNull(playbackNotification());
    }

    @Test
    public void sleepTimerFromSettingsStopsPlayback() {
        MainScreen_ home = AppHost.open(MainScreen_.intent(mApp).get());
        assertTrue(AppHost.waitFor(() -> binder() != null && binder().isAudioLive() && binder().getAudioPlayer().isPlaying(), 10000));
        ConfigurationScreen_ settings = AppHost.open(ConfigurationScreen_.intent(mApp).get());
        // Opens the sleep timer picker; the looper is idled so that its list is laid out before
        // the first child is clicked.
        settings.mTimerView.findViewById(R.id.config_item_root).performClick();
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        picker.getRecyclerView().getChildAt(0).performClick();   // 5 minutes
        // Computed right after the pick, so the idle below stops 3 s before the timer fires.
        long fires = SystemClock.uptimeMillis() + 5 * 60000;

        // The live radio has long ended and waits paused; it is played again shortly before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(fires - 3000 - SystemClock.uptimeMillis()));
        // By then the live stream has paused; clicking the mini player image plays it again before
        // the timer fires.
        assertTrue(AppHost.waitFor(() -> !binder().getAudioPlayer().getPlayWhenReady(), 5000));
        settings.mAudioPlayerView.mImage.performClick();
        Intent[] started = new Intent[1];
        // The timer starts DestroyAppScreen, caught by checking for the next started activity
        // until one appears.
        assertTrue(AppHost.waitFor(() -> (started[0] = shadowOf(mApp).getNextStartedActivity()) != null, 5000));
        assertEquals(DestroyAppScreen.class.getName(), started[0].getComponent().getClassName());
        // in place of the app's screens, which close with it
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, started[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Radio3AudioServiceBinder service = binder();
        // Audio is still playing when the closing screen opens, so any stop that follows comes
        // from that screen.
        assertTrue(service.getAudioPlayer().isPlaying());

        DestroyAppScreen closing = AppHost.open(started[0]);
        // Two seconds of looper time let the closing screen stop the player, which ends in
        // STATE_IDLE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Player.STATE_IDLE, service.getAudioPlayer().getPlaybackState());
        assertNull(binder());   // the next home screen binds the service anew
        assertEquals(View.GONE, home.mAudioPlayerView.getVisibility());
        assertNull(playbackNotification());
        assertEquals(Radio3AudioService.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
        assertTrue(closing.isFinishing());
    }

    @Test
    public void swipingTheTaskAwayStopsPlaybackAndEndsTheProcess() throws Exception {
        // The launcher starts the service that the system keeps running after the task is
        // swiped away, so that it gets onTaskRemoved.
        Robolectric.buildActivity(SplashScreen_.class, new Intent(Intent.ACTION_MAIN)).setup();
        // The splash screen starts OnClearFromRecentService, whose manifest entry lacks
        // FLAG_STOP_WITH_TASK, so it is not stopped along with the task and receives
        // onTaskRemoved.
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(OnClearFromRecentService.class.getName(), started.getComponent().getClassName());
        ServiceInfo info = mApp.getPackageManager().getServiceInfo(new ComponentName(mApp, OnClearFromRecentService.class), 0);
        assertEquals(0, info.flags & ServiceInfo.FLAG_STOP_WITH_TASK);
        // Built and started by hand so that the test can call onTaskRemoved on it directly.
        OnClearFromRecentService service = Robolectric.buildService(OnClearFromRecentService.class, started).create().startCommand(0, 1).get();
        AppHost.open(MainScreen_.intent(mApp).get());
        assertTrue(AppHost.waitFor(() -> binder() != null && binder().getAudioPlayer().isPlaying(), 10000));
        Radio3AudioServiceBinder audio = binder();
        assertNotNull(playbackNotification());

        // It ends with System.exit(0), which is refused here so that the test JVM lives on.
        int[] exit = {-1};
        SecurityManager system = System.getSecurityManager();
        // checkPermission allows everything, so only exit is intercepted; checkExit records the
        // status and throws, and control returns to the catch below.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission permission) { }
            @Override public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            service.onTaskRemoved(new Intent());
        } catch (SecurityException refused) {
            // the process would end here
        } finally {
            // The previous security manager is restored even if onTaskRemoved throws something
            // else.
            System.setSecurityManager(system);
        }
        // Status 0, an idle player, no notification, a stopped audio service and a self-stopped
        // service show that the whole shutdown ran before the exit call.
        assertEquals(0, exit[0]);
        assertEquals(Player.STATE_IDLE, audio.getAudioPlayer().getPlaybackState());
        assertNull(playbackNotification());
        assertEquals(Radio3AudioService.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
