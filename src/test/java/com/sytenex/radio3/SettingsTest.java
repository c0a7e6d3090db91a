/*
 * Drives the configuration screen by tapping each ConfigItemView's root view. The first test
 * checks the default switch states and counts the notification reports on the server's counters
 * endpoint around two notification toggles. It reopens the screen to see the switches persist,
 * sets the sleep timer through its picker and cancels it, and checks that home loads live audio
 * without playing it. The second test turns autoplay and continuous playback off, plays the first
 * "contenidos" item on home, and expects the player to fall back to live, paused.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.Player;
import com.sytenex.radio3.Fragments.PortadaSeccionesFragment;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.Estructura.SeccionesPortada;
import com.sytenex.radio3.Screen.ConfigurationScreen_;
import com.sytenex.radio3.Screen.MainScreen_;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Storage.MemoryStorage;
import com.sytenex.radio3.Widgets.ConfigItemView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

/**
 * The settings start on, persist what the user switches, report notification changes to the
 * server, and take effect: live autoplay on home, continuous playback, the sleep timer (its firing
 * is LivePlaybackTest's, asking before downloads on mobile data EpisodeDownloadTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static void tap(ConfigItemView item) {
        item.findViewById(R.id.config_item_root).performClick();
    }

    /**
     * Reads the whole counters document, since the "\\A" delimiter makes Scanner return everything
     * as one token, and returns suscripciones."android." + status. optInt gives 0 for a missing
     * key, so the first report reads as a change from 0 to 1.
     */
    private static int counted(String status) throws Exception {
        try (InputStream in = new URL(TestServer.start() + "/api/notificaciones.json").openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("suscripciones").optInt("android." + status);
        }
    }

    @Test
    public void switchesPersistReportAndTakeEffect() throws Exception {
        Application app = AppHost.start();
        MemoryStorage.setEstructura(Calls.getEstructura());
        Intent intent = ConfigurationScreen_.intent(app).get();
        ConfigurationScreen_ settings = AppHost.open(intent);
        for (ConfigItemView item : new ConfigItemView[] {settings.mAutoplay, settings.mDownloads, settings.mNotifications, settings.mPlayback}) {
            assertTrue(item.isChecked());
        }
        assertFalse(settings.mTimerView.isChecked());

        // Baselines are taken first because TestServer keeps one server for the whole JVM, so its
        // counters carry over from other tests.
        int unsubscribed = counted("unsubscribe"), subscribed = counted("subscribe");
        // Notifications start on, so this tap turns them off and must raise the unsubscribe count
        // by one within 5 s; the second tap turns them on again and must raise subscribe.
        tap(settings.mNotifications);
        assertTrue(AppHost.waitFor(() -> {
            // A failed read counts as false, so the condition simply stays unmet rather than
            // ending the test with an exception.
            try { return counted("unsubscribe") == unsubscribed + 1; } catch (Exception e) { return false; }
        }, 5000));
        tap(settings.mNotifications);
        assertTrue(AppHost.waitFor(() -> {
            try { return counted("subscribe") == subscribed + 1; } catch (Exception e) { return false; }
        }, 5000));
        tap(settings.mAutoplay);
        tap(settings.mDownloads);
        tap(settings.mPlayback);

        // A fresh screen from the same intent must read the saved values. Notifications were
        // toggled twice, so they are back on.
        ConfigurationScreen_ reopened = AppHost.open(intent);
        assertFalse(reopened.mAutoplay.isChecked());
        assertFalse(reopened.mDownloads.isChecked());
        assertFalse(reopened.mPlayback.isChecked());
        assertTrue(reopened.mNotifications.isChecked());

        // Sleep timer: a choice starts its countdown and stays set; switching it off cancels it.
        tap(reopened.mTimerView);
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Idling the main looper lets the picker's list lay out its children before the first one
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        picker.getRecyclerView().getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second after the first choice the countdown must read 00:04:xx or 00:05:xx. The text
        // itself is the failure message, so a mismatch shows what was displayed.
        assertTrue(reopened.mTimerText.getText().toString(), reopened.mTimerText.getText().toString().matches("00:0[45]:\\d\\d"));
        ConfigurationScreen_ third = AppHost.open(intent);
        // A third screen still shows the timer checked, so a running timer is kept as set.
        assertTrue(third.mTimerView.isChecked());
        tap(third.mTimerView);
        assertEquals("00:00:00", third.mTimerText.getText().toString());
        // Six minutes is longer than any countdown the pattern above allows. With the timer
        // cancelled, no activity may have started in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Autoplay off: home loads the live radio without playing it.
        AppHost.open(MainScreen_.intent(app).get());
        assertTrue(AppHost.waitFor(() -> MediaScreen.AUDIO_SERVICE_BINDER != null && MediaScreen.AUDIO_SERVICE_BINDER.isAudioLive()
                && MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getPlaybackState() == Player.STATE_READY, 10000));
        // Autoplay was switched off earlier in this test, so the ready live player must not start
        // within 3 s.
        assertFalse(AppHost.waitFor(() -> MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().isPlaying(), 3000));
    }

    @Test
    public void continuousPlaybackOffGoesBackToLiveWhenAnEpisodeEnds() {
        Application app = AppHost.start();
        MemoryStorage.setEstructura(Calls.getEstructura());
        ConfigurationScreen_ settings = AppHost.open(ConfigurationScreen_.intent(app).get());
        tap(settings.mAutoplay);
        tap(settings.mPlayback);
        MainScreen_ home = AppHost.open(MainScreen_.intent(app).get());
        RecyclerView[] latest = new RecyclerView[1];
        // Scans home's fragments for the section whose tipo is "contenidos" and keeps its list
        // once it has rows. The one-element array carries the list out of the lambda.
        assertTrue(AppHost.waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof PortadaSeccionesFragment && ((SeccionesPortada) f.getArguments().get(PortadaSeccionesFragment.ARGUMENTS_SECTION_KEY)).getTipo().equals("contenidos")) {
                    latest[0] = ((PortadaSeccionesFragment) f).mRecyclerView;
                }
            }
            return latest[0] != null && latest[0].getChildCount() > 0;
        }, 10000));

        // "Lo último" starts with 6007, an audio followed by 6008 in its list.
        latest[0].getChildAt(0).performClick();
        assertTrue(AppHost.waitFor(() -> MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem() != null
                && "6007".equals(MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem().getId()), 10000));
        // Waits up to 20 s for the episode to end, noticed either as the binder going live or as a
        // different item. The next assertion requires live, so moving on to 6008 fails the test.
        assertTrue(AppHost.waitFor(() -> MediaScreen.AUDIO_SERVICE_BINDER.isAudioLive()
                || !"6007".equals(MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem().getId()), 20000));
        assertTrue(MediaScreen.AUDIO_SERVICE_BINDER.isAudioLive());
        // Live audio is loaded after the episode but is not set to play.
        assertFalse(MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady());
    }
}
