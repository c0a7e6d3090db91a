/*
 * Drives cast sessions through the UI. A screen's cast button opens an AlertDialog, picking its
 * first receiver connects, and the dialog's positive button disconnects, with the main looper
 * advanced 500 ms after each tap. The first test starts the live radio from the main screen,
 * connects from the keep-watching list, sends a video to the receiver with a row tap, toggles
 * pause from the mini player, then disconnects and follows the expanded player into the programme
 * page. The second starts a video in the player activity and checks that connecting casts it and
 * finishes that activity. Cast state is read through MediaScreen's static binder and flags.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.Screen.AudioPlayerExpandedScreen_;
import com.sytenex.radio3.Screen.KeepWatchingScreen_;
import com.sytenex.radio3.Screen.MainScreen_;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Screen.PlayerCore.PlayerCoreActivity;
import com.sytenex.radio3.Screen.ProgramDetailScreen_;
import com.sytenex.radio3.Services.Radio3AudioServiceBinder;
import com.sytenex.radio3.Storage.MemoryStorage;
import com.sytenex.radio3.Utils.KeepWatchingUtils;
import com.sytenex.radio3.Widgets.NowAndNextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import pl.droidsonroids.casty.Casty;

import java.time.Duration;

/**
 * Cast, with the cast stand-in's receiver, picked with a screen's cast button: the live radio moves
 * to it, a video goes to it instead of the player, the player hands its video over, and stopping
 * casting brings back the live radio.
 */
@RunWith(RobolectricTestRunner.class)
public class CastTest {

    /**
     * Application from AppHost.start, used to build intents and to read which activity was started
     * next.
     */
    private Application mApp;

    @Before
    public void setUp() {
        mApp = AppHost.start();
        MemoryStorage.setEstructura(Calls.getEstructura());
        // Frames only as time passes: the cast overlay's pulse never ends while it waits for a tap.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Null until the audio service has bound, which is why the first wait checks it for null
     * before using it.
     */
    private static Radio3AudioServiceBinder binder() {
        return MediaScreen.AUDIO_SERVICE_BINDER;
    }

    /**
     * Shows the dialog by tapping the cast button and letting 500 ms pass; the latest dialog is
     * cast to AlertDialog, so any other kind of dialog here fails with a ClassCastException.
     */
    private static AlertDialog castDialog(Activity screen) {
        screen.findViewById(R.id.castButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Position 0 must be Casty.RECEIVER_NAME; its row view is built and passed to
     * performItemClick, then the connection is asserted after another 500 ms.
     */
    private static void connect(Activity screen) {
        ListView receivers = castDialog(screen).getListView();
        assertEquals(Casty.RECEIVER_NAME, receivers.getAdapter().getItem(0));
        receivers.performItemClick(receivers.getAdapter().getView(0, null, receivers), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(MediaScreen.isCastConnected());
    }

    /**
     * While connected, the same cast button opens the dialog whose positive button ends the
     * session.
     */
    private static void stopCasting(Activity screen) {
        castDialog(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(MediaScreen.isCastConnected());
    }

    @Test
    public void liveAndThenAVideoGoToTheReceiverAndStoppingBringsBackTheLiveRadio() {
        // Gives the keep-watching list one row, item 7001, which is tapped below and ends up on
        // the receiver.
        KeepWatchingUtils.insertOrUpdateKeepWatching(mApp, "7001", "1003", "2301", 30, 600, 2, 0);
        AppHost.open(MainScreen_.intent(mApp).get());
        // Up to 10 seconds for the binder to exist and the live stream to play, so the later check
        // that connecting stops it means something.
        assertTrue(AppHost.waitFor(() -> binder() != null && binder().isAudioLive() && binder().getAudioPlayer().isPlaying(), 10000));
        KeepWatchingScreen_ screen = VideoPlayerTest.openKeepWatching(mApp);
        connect(screen);
        // The live radio stops here while its address for the receiver is fetched.
        assertFalse(binder().getAudioPlayer().getPlayWhenReady());
        // The video row is only tapped once the latest dialog has closed.
        assertTrue(AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));

        // A video goes to the receiver instead of the player; the mini player shows and pauses it.
        AppHost.row(screen.mRecyclerView, 0).performClick();
        assertTrue(AppHost.waitFor(MediaScreen::isCastPlaying, 10000));
        // No activity was started: the tap did not open the player screen.
        assertNull(shadowOf(mApp).getNextStartedActivity());
        // The binder's audio item becomes the cast video, and the mini player's title follows it.
        assertEquals("7001", binder().getAudioItem().getId());
        assertEquals(binder().getAudioItem().getTitle(), screen.mAudioPlayerView.mTitle.getText().toString());
        // Each tap on the mini player's image toggles the cast between paused and playing.
        screen.mAudioPlayerView.mImage.performClick();
        assertTrue(MediaScreen.isCastPaused());
        screen.mAudioPlayerView.mImage.performClick();
        assertTrue(MediaScreen.isCastPlaying());

        // The live radio comes back, without playing; the expanded player shows it, and its
        // info button the programme on air.
        stopCasting(screen);
        // Ready with playWhenReady false: after disconnecting the live stream is prepared again
        // but not resumed.
        assertTrue(AppHost.waitFor(() -> binder().isAudioLive() && binder().getAudioPlayer().getPlaybackState() == Player.STATE_READY, 10000));
        assertFalse(binder().getAudioPlayer().getPlayWhenReady());
        screen.mAudioPlayerView.mRoot.performClick();
        AudioPlayerExpandedScreen_ live = AppHost.open(AppHost.nextStarted(2000));
        assertEquals(NowAndNextView.getActualProgram().getNombre(), live.mTitle.getText().toString());
        // A live stream has no position to seek, so the seek bar is gone.
        assertEquals(View.GONE, live.mSeekBar.getVisibility());
        live.mInfo.performClick();
        // The info button starts the programme page with the on-air programme as its extra and
        // finishes the expanded player.
        Intent detail = AppHost.nextStarted(5000);
        assertEquals(ProgramDetailScreen_.class.getName(), detail.getComponent().getClassName());
        assertEquals(NowAndNextView.getActualProgram().getId(), ((ApiItem) detail.getSerializableExtra(ProgramDetailScreen_.M_PROGRAM_EXTRA)).getId());
        assertTrue(live.isFinishing());
    }

    @Test
    public void playerHandsItsVideoToTheReceiverAndCloses() {
        KeepWatchingUtils.insertOrUpdateKeepWatching(mApp, "7001", "1003", "2301", 30, 600, 2, 0);
        AppHost.row(VideoPlayerTest.openKeepWatching(mApp).mRecyclerView, 0).performClick();
        // The row tap starts the player activity; its ExoPlayer is read from the private mPlayer
        // field to wait until playback is under way.
        PlayerCoreActivity video = AppHost.open(AppHost.nextStarted(10000));
        SimpleExoPlayer player = ReflectionHelpers.getField(video, "mPlayer");
        assertTrue(AppHost.waitFor(player::isPlaying, 10000));
        connect(video);
        assertTrue(AppHost.waitFor(MediaScreen::isCastPlaying, 10000));
        // Once the receiver plays, the player activity is finishing.
        assertTrue(video.isFinishing());
    }
}
