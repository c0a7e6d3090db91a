/*
 * Robolectric tests that drive the app's own screens from a test thread. setUp starts the app
 * through AppHost and stores the structure from Calls in MemoryStorage, and openKeepWatching reads
 * its menu from there. The first test seeds two keep-watching records, opens that screen, taps the
 * first row and follows the started PlayerCoreActivity through playback, subtitles and the
 * next-episode countdown. The second test opens the home screen, finds the live sections fragment
 * and taps the live channel. Both tests read the ExoPlayer by reflection and wait on conditions
 * with AppHost.waitFor and a timeout in milliseconds.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sytenex.radio3.Fragments.PortadaSeccionesFragment;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.Estructura.Opcion;
import com.sytenex.radio3.ParseObjects.Estructura.SeccionesPortada;
import com.sytenex.radio3.Screen.MainScreen_;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Screen.PlayerCore.PlayerCoreActivity;
import com.sytenex.radio3.Screen.PlayerCore.VideoCore;
import com.sytenex.radio3.Screen.PlayerCore.subtitle.CaptionsView;
import com.sytenex.radio3.Screen.KeepWatchingScreen_;
import com.sytenex.radio3.Storage.MemoryStorage;
import com.sytenex.radio3.Utils.KeepWatchingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** An episode resumed from "keep listening" with subtitles and the next one, and a live channel. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    private Application mApp;

    @Before
    public void setUp() {
        mApp = AppHost.start();
        // This must run before any screen opens, because openKeepWatching reads the menu from the
        // structure kept in MemoryStorage.
        MemoryStorage.setEstructura(Calls.getEstructura());
    }

    private static SimpleExoPlayer player(PlayerCoreActivity screen) {
        // The private field mPlayer is read by reflection, so renaming it in PlayerCoreActivity
        // breaks both tests at run time rather than at compile time.
        return ReflectionHelpers.getField(screen, "mPlayer");
    }

    private static String text(View root, int id) {
        // The cast throws if the id is not a TextView, and getText throws if no view with that id
        // exists under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The keep-listening screen, as the menu opens it. */
    static KeepWatchingScreen_ openKeepWatching(Application app) {
        // Index 1 of the blocks and index 1 of their options are zero-based, so this is the second
        // option of the second block. The assert below stops the test at once if the menu order no
        // longer puts the keep-watching option there.
        Opcion option = MemoryStorage.getEstructura().getMenu().getBloques().get(1).getOpciones().get(1);
        assertEquals("seguirviendo", option.getTipo());
        KeepWatchingScreen_ screen = AppHost.open(KeepWatchingScreen_.intent(app).mOption(option).get());
        // Waits up to 10 s for an adapter and at least one laid-out row, so callers can click row
        // 0 at once.
        assertTrue(AppHost.waitFor(() -> screen.mRecyclerView.getAdapter() != null && screen.mRecyclerView.getChildCount() > 0, 10000));
        return screen;
    }

    @Test
    public void episodeResumesWithSubtitlesAndCountsDownToTheNextWhichIsGeoBlocked() {
        // Two episodes left unfinished, the latest first: it plays with the list after it.
        KeepWatchingUtils.insertOrUpdateKeepWatching(mApp, "7002", "1003", "2301", 10, 200, 1, 0);
        // This row is inserted after 7002, so it is the one row 0 is expected to play. Its 600
        // matches the position asserted once playback starts.
        KeepWatchingUtils.insertOrUpdateKeepWatching(mApp, "7001", "1003", "2301", 30, 600, 2, 0);
        KeepWatchingScreen_ keepWatching = openKeepWatching(mApp);
        AppHost.row(keepWatching.mRecyclerView, 0).performClick();
        // The row click starts the player, and nextStarted is given 10 s to catch that activity
        // before open brings it up.
        PlayerCoreActivity video = AppHost.open(AppHost.nextStarted(10000));
        assertEquals("Rocío Márquez", text(video.getWindow().getDecorView(), R.id.title));
        assertTrue(AppHost.waitFor(() -> player(video).isPlaying(), 10000));
        assertTrue(player(video).getCurrentPosition() >= 600);   // 30 % of the 2 s

        // Paused, the subtitles are turned on and show the line of the moment.
        video.findViewById(R.id.btn_play_pause).performClick();
        View subtitles = video.findViewById(R.id.btn_subtitles);
        assertEquals(View.VISIBLE, subtitles.getVisibility());
        subtitles.performClick();
        CaptionsView captions = video.findViewById(R.id.subs_box);
        // This polls for up to 5 s until the caption equals the first subtitle line. The player is
        // paused here, so the position cannot move on past that line.
        assertTrue(AppHost.waitFor(() -> "Buenas noches y bienvenidos.".equals(captions.getText().toString()), 5000));
        assertEquals(Boolean.TRUE, subtitles.getTag());

        // At the end a countdown announces the next episode, which is not available here.
        video.findViewById(R.id.btn_play_pause).performClick();
        View next = video.findViewById(R.id.player_next_video_layout);
        assertTrue(AppHost.waitFor(() -> next.getVisibility() == View.VISIBLE, 5000));
        assertEquals("Vetusta Morla", text(next, R.id.player_next_video_title));
        // This is read right after the layout appears, so it expects the countdown's first value,
        // 3, followed by the localized seconds string.
        assertEquals("3 " + mApp.getString(R.string.video_seconds), text(next, R.id.player_next_video_seconds));
        // The 20 s cover the countdown running out and the next episode loading, whose refusal
        // then shows as a dialog.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000));
        assertEquals("Vetusta Morla", text(video.getWindow().getDecorView(), R.id.title));
        Dialog geo = ShadowDialog.getLatestDialog();
        // android.R.id.message is the message view of the shown AlertDialog.
        assertEquals(mApp.getString(R.string.error_geo_play_content), ((TextView) geo.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void liveChannelFromHomePlaysWithoutSeeking() {
        MainScreen_ home = AppHost.open(MainScreen_.intent(mApp).get());
        // This is a one-slot array because the lambda below can only write into an effectively
        // final variable.
        PortadaSeccionesFragment[] live = new PortadaSeccionesFragment[1];
        assertTrue(AppHost.waitFor(() -> {
            // The scan runs inside waitFor, so a fragment attached after the first poll is still
            // found on a later one.
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof PortadaSeccionesFragment && f.getArguments() != null && "directos".equals(
                        ((SeccionesPortada) f.getArguments().get(PortadaSeccionesFragment.ARGUMENTS_SECTION_KEY)).getTipo())) live[0] = (PortadaSeccionesFragment) f;
            }
            return live[0] != null && live[0].mRecyclerView.getChildCount() > 0;
        }, 10000));
        // The live radio has started on its own, as the user sees before tapping.
        assertTrue(AppHost.waitFor(() -> MediaScreen.AUDIO_SERVICE_BINDER != null && MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().isPlaying(), 10000));
        AppHost.row(live[0].mRecyclerView, 1).performClick();   // 4001 is the radio, 4002 the channel
        PlayerCoreActivity video = AppHost.open(AppHost.nextStarted(5000));
        // The VideoCore is read back from the intent extra, so these checks cover what the home
        // row passed to the player.
        VideoCore channel = (VideoCore) video.getIntent().getSerializableExtra(PlayerCoreActivity.PARAMETER_VIDEO_CORE_EXTRA);
        assertTrue(channel.isLive());
        assertEquals("4002", channel.getVideoId());
        assertTrue(AppHost.waitFor(() -> player(video).isPlaying(), 10000));
        // Each control must be GONE, not just invisible, for a live stream.
        for (int id : new int[] {R.id.btn_back, R.id.btn_next, R.id.btn_skeep_back, R.id.btn_skeep_foreward}) {
            assertEquals(View.GONE, video.findViewById(id).getVisibility());
        }
    }
}
