/*
 * Tests on-demand audio from the home screen with autoplay off, so the live radio is loaded but
 * not played. openHome waits for that loaded live stream and then attaches a player listener that
 * records each item as it starts and each seek with its position. The tests tap items of home's
 * first section through tapLatest, then check the chain of episodes, the progress kept in the
 * keep-watching table, the expanded player's controls and sharing, and the keep-listening screen.
 * All player state is read through the static binder in MediaScreen, which becomes null once the
 * app exits.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.Player;
import com.sytenex.radio3.Database.Tables.KeepWatching;
import com.sytenex.radio3.Fragments.PortadaSeccionesFragment;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.Estructura.SeccionesPortada;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.Screen.AudioPlayerExpandedScreen_;
import com.sytenex.radio3.Screen.KeepWatchingScreen_;
import com.sytenex.radio3.Screen.MainScreen_;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Services.Radio3AudioServiceBinder;
import com.sytenex.radio3.Storage.MemoryStorage;
import com.sytenex.radio3.Storage.PreferencesManager;
import com.sytenex.radio3.Utils.KeepWatchingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * An episode with its playlist, the expanded player (its live info in CastTest), keep listening;
 * on home with the live radio loaded without autoplay.
 */
@RunWith(RobolectricTestRunner.class)
public class OnDemandPlaybackTest {

    /**
     * Started anew in each setUp.
     */
    private Application mApp;
    /** Items in the order they played, and the seeks made in them ("id@ms"). */
    private final List<String> mPlayed = new ArrayList<>();
    /**
     * mPlayed and mSeeks are filled only by the listener that openHome attaches.
     */
    private final List<String> mSeeks = new ArrayList<>();

    @Before
    public void setUp() {
        mApp = AppHost.start();
        // Home builds its sections from the structure, so the structure is stored before home
        // opens.
        MemoryStorage.setEstructura(Calls.getEstructura());
        // With autoplay off, home only loads the live radio; the first test ends by checking that
        // it stays not playing.
        PreferencesManager.setBoolean("com.sytenex.radio3.config_autoplay", false);
    }

    /**
     * Null before home binds the audio service and after the app has exited.
     */
    private static Radio3AudioServiceBinder binder() {
        return MediaScreen.AUDIO_SERVICE_BINDER;
    }

    /**
     * Id of the item loaded in the player, or null when none is loaded.
     */
    private static String playing() {
        return binder().getAudioItem() == null ? null : binder().getAudioItem().getId();
    }

    /** Home, once the live radio is loaded; from then on the played items are recorded. */
    private MainScreen_ openHome() {
        MainScreen_ home = AppHost.open(MainScreen_.intent(mApp).get());
        // The listener is attached only after the live stream is ready, so the live radio never
        // appears among the played items.
        assertTrue(AppHost.waitFor(() -> binder() != null && binder().isAudioLive()
                && binder().getAudioPlayer().getPlaybackState() == Player.STATE_READY, 15000));
        binder().getAudioPlayer().addListener(new Player.EventListener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // An item is added only when playback starts and it differs from the last one
                // recorded; a pause and resume of 6007 leaves the list at [6007].
                if (isPlaying && (mPlayed.isEmpty() || !mPlayed.get(mPlayed.size() - 1).equals(playing()))) mPlayed.add(playing());
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                // Only user seeks are logged, as id@position; moving on to the next item at the
                // end of one has a different discontinuity reason and is left out.
                if (reason == Player.DISCONTINUITY_REASON_SEEK) mSeeks.add(playing() + "@" + binder().getAudioPlayer().getCurrentPosition());
            }
        });
        return home;
    }

    /** Taps an item of home's first section ("Lo último"). */
    static void tapLatest(MainScreen_ home, String id) {
        RecyclerView list = null;
        // Looks through home's fragments for the section fragment whose section argument has order
        // 1.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PortadaSeccionesFragment && f.getArguments() != null
                    && ((SeccionesPortada) f.getArguments().get(PortadaSeccionesFragment.ARGUMENTS_SECTION_KEY)).getOrden() == 1) {
                list = ((PortadaSeccionesFragment) f).mRecyclerView;
            }
        }
        RecyclerView rows = list;
        assertTrue(AppHost.waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 0, 10000));
        List<String> ids = new ArrayList<>();
        // The row position is the id's index in the feed of the structure's first home section, so
        // this relies on the rows following the feed order.
        for (ApiItem item : Calls.getRtveJson(MemoryStorage.getEstructura().getSeccionesPortada().get(0).getFeed()).getItems()) ids.add(item.getId());
        AppHost.row(rows, ids.indexOf(id)).performClick();
    }

    @Test
    public void episodePlaysItsPlaylistInOrderResumesAndSavesProgress() {
        // 6005 was left half way; 6008 almost finished, so it starts over.
        KeepWatchingUtils.insertOrUpdateKeepWatching(mApp, "6005", "1001", null, 50, 1000, 1, 1);
        // 6005 at 50 % must resume with a seek to 1000 ms, while 6008 at 98 % counts as finished
        // and starts from the beginning without a seek.
        KeepWatchingUtils.insertOrUpdateKeepWatching(mApp, "6008", "1002", null, 98, 1960, 2, 1);
        MainScreen_ home = openHome();

        tapLatest(home, "6007");
        // A position of at least 700 ms shows that 6007 has really been playing, not just loaded.
        assertTrue(AppHost.waitFor(() -> "6007".equals(playing()) && binder().getAudioPlayer().getCurrentPosition() >= 700, 10000));
        assertEquals("Entrevista: el festival de otoño", home.mAudioPlayerView.mTitle.getText().toString());
        assertEquals("Hoy Empieza Todo", home.mAudioPlayerView.mSubtitle.getText().toString());
        assertFalse(home.mAudioPlayerView.mLiveText.isShown());   // no live programme under an episode
        // The progress saved every 5 s: position and the percent it is of the duration.
        assertTrue(AppHost.waitWithClockStill(() -> KeepWatchingUtils.getKeepWatching(mApp, "6007", 1) != null, 8000));
        KeepWatching saved = KeepWatchingUtils.getKeepWatching(mApp, "6007", 1);
        assertTrue(saved.getPosition() >= 700 && saved.getPosition() < 2000);
        assertEquals(saved.getPosition() * 100 / 2000, saved.getPercent());
        assertEquals("1002", saved.getProgramId());

        // Each one plays when the one before ends: the audios of the section in its order, 6005
        // from where it was left; the last is rewound and the live radio loaded, not playing.
        assertTrue(AppHost.waitFor(() -> binder().isAudioLive(), 40000));
        assertEquals("[6007, 6008, 6005, 6006, 6004, 6003, 6002]", mPlayed.toString());
        assertEquals("[6005@1000, 6002@0]", mSeeks.toString());
        assertTrue(AppHost.waitFor(() -> binder().getAudioPlayer().getPlaybackState() == Player.STATE_READY, 5000));
        // The live stream is ready but not set to play, as autoplay is off.
        assertFalse(binder().getAudioPlayer().getPlayWhenReady());
    }

    @Test
    public void expandedPlayerSeeksSkipsAndShares() {
        MainScreen_ home = openHome();
        tapLatest(home, "6007");
        assertTrue(AppHost.waitFor(() -> "6007".equals(playing()) && binder().getAudioPlayer().isPlaying(), 10000));
        // Tapping the mini player starts the expanded player; the test opens the started intent
        // itself.
        home.mAudioPlayerView.mRoot.performClick();
        AudioPlayerExpandedScreen_ player = AppHost.open(AppHost.nextStarted(2000));
        assertEquals("Entrevista: el festival de otoño", player.mTitle.getText().toString());
        assertEquals("Hoy Empieza Todo", player.mSubtitle.getText().toString());
        // The playlist holds the seven episodes; back is disabled because 6007 is the first one.
        assertEquals(7, player.mRecycler.getAdapter().getItemCount());
        assertFalse(player.mBack.isEnabled());
        assertTrue(player.mNext.isEnabled());
        assertEquals(View.GONE, player.mInfo.getVisibility());

        // Drag the bar to three quarters, then back 10 s (to the start) and forward 10 s (past the
        // end: the next one plays).
        drag(player.mSeekBar, 0.75f);
        // Releasing the drag seeks the player to the bar's progress, which is more than 1000 ms at
        // three quarters of the bar.
        assertEquals(player.mSeekBar.getProgress(), binder().getAudioPlayer().getCurrentPosition());
        assertTrue(player.mSeekBar.getProgress() > 1000);
        player.mMinus.performClick();
        assertTrue(AppHost.waitFor(() -> binder().getAudioPlayer().isPlaying(), 2000));
        // Going back 10 s from there would pass zero, so the episode restarts near its beginning.
        assertTrue(binder().getAudioPlayer().getCurrentPosition() < 500);
        player.mPlus.performClick();
        // Going forward 10 s passes the end of 6007, so the next episode, 6008, plays and the
        // title follows it.
        assertTrue(AppHost.waitFor(() -> "6008".equals(playing()) && binder().getAudioPlayer().isPlaying(), 10000));
        assertEquals("El martes en la radio", player.mTitle.getText().toString());
        player.mNext.performClick();
        // Next goes on to 6005, and back then returns to 6008.
        assertTrue(AppHost.waitFor(() -> "6005".equals(playing()) && binder().getAudioPlayer().isPlaying(), 10000));
        player.mBack.performClick();
        assertTrue(AppHost.waitFor(() -> "6008".equals(playing()) && binder().getAudioPlayer().isPlaying(), 10000));

        player.mShare.performClick();
        Intent share = AppHost.nextStarted(5000);
        // The share is a chooser wrapping a text intent whose text holds the title and a link
        // ending in /a/6008.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("El martes en la radio") && text.contains("/a/6008"));

        // Leaving through the exit dialog while it plays: the app stays up with nothing playing.
        home.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the exit dialog releases the audio binder while the test process keeps
        // running.
        assertTrue(AppHost.waitFor(() -> binder() == null, 2000));
        AppHost.waitFor(() -> false, 2500);   // the mini player's one-second timer has ticked meanwhile
        // With no binder, the mini player's button has to offer play again.
        assertEquals(mApp.getString(R.string.radio_play), home.mAudioPlayerView.mBtn.getContentDescription().toString());
    }

    @Test
    public void keepListeningListsUnfinishedItemsAndResumesWhereItStopped() {
        KeepWatchingUtils.insertOrUpdateKeepWatching(mApp, "6004", "1001", null, 40, 800, 1, 1);
        KeepWatchingUtils.insertOrUpdateKeepWatching(mApp, "7001", "1003", "2301", 50, 1000, 2, 0);
        // 6005 at 95 % is finished and is left out of the keep-listening list.
        KeepWatchingUtils.insertOrUpdateKeepWatching(mApp, "6005", "1001", null, 95, 1900, 3, 1);
        // Home is opened first so that the seek listener is attached before the keep-listening
        // screen resumes 6004.
        openHome();
        KeepWatchingScreen_ screen = VideoPlayerTest.openKeepWatching(mApp);
        assertEquals("Seguir escuchando", AppHost.barTitle(screen));
        // Newest first, without the one that was finished, each with its progress.
        assertEquals("[Los Conciertos: Rocío Márquez, Disco Grande: Entrevista con Los Planetas]", AppHost.rowTexts(screen.mRecyclerView, R.id.text).toString());
        assertEquals(50, ((ProgressBar) AppHost.row(screen.mRecyclerView, 0).findViewById(R.id.v_season_item_progress)).getProgress());
        assertEquals(40, ((ProgressBar) AppHost.row(screen.mRecyclerView, 1).findViewById(R.id.v_season_item_progress)).getProgress());

        AppHost.row(screen.mRecyclerView, 1).performClick();
        assertTrue(AppHost.waitFor(() -> "6004".equals(playing()) && binder().getAudioPlayer().isPlaying(), 10000));
        // The TreeSet collapses a possible duplicate seek into one entry, so the check holds
        // whether one or both mini players seek.
        assertEquals("[6004@800]", new TreeSet<>(mSeeks).toString());   // by each mini player, home's and this one's
        assertEquals("Entrevista con Los Planetas", screen.mAudioPlayerView.mTitle.getText().toString());
    }

    /** A finger drags the bar to the given fraction of its length. */
    private static void drag(SeekBar bar, float fraction) {
        // Waits for the bar to be laid out; at width 0, x would sit on the left padding whatever
        // the fraction.
        AppHost.waitFor(() -> bar.getWidth() > 0, 2000);
        // x is the fraction along the track between the paddings: with a width of 1000 and padding
        // of 20 on each side, 0.75 gives 20 + 0.75 × 960 = 740. y is the bar's vertical middle.
        float y = bar.getHeight() / 2f, x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same spot and time set the progress there, with no move events
        // in between.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }
}
