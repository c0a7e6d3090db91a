/*
 * Tests the downloads screen against a database and a podcast folder that setUp prepares. Four
 * episodes get a database row; three of them also get an audio file copied from the TestServer,
 * each with a later modification time, and one is marked heard. The offline test opens the screen
 * with no network, then plays an episode, marks it heard, shares, deletes, and checks back before
 * and after a network is added. The sort test goes through every order option of the filter
 * dialog. The titles and row helpers force a layout of the recycler so that its child views exist
 * to read and click.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.Screen.DownloadsScreen_;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Screen.ProgramDetailScreen_;
import com.sytenex.radio3.Screen.SplashScreen_;
import com.sytenex.radio3.Database.Tables.PodcastDownloaded;
import com.sytenex.radio3.Utils.PodcastUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** "my downloads" lists the downloaded episodes, sorts, plays them offline, deletes, shares and opens their info. */
@RunWith(RobolectricTestRunner.class)
public class MyDownloadsTest {

    /**
     * Application started anew by each setUp.
     */
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = AppHost.start();
        // downloaded earlier: 6003 first (and heard), then 6006, then 6001; 6002's file has gone since
        long hour = 3600_000L, start = System.currentTimeMillis() - 10 * hour;
        String[] ids = {"6003", "6006", "6001", "6002"};
        File dir = new File(mApp.getFilesDir(), "podcast");
        // mkdirs returns false when the folder already exists, so this fails unless the files
        // directory starts empty.
        assertTrue(dir.mkdirs());
        for (int i = 0; i < ids.length; i++) {
            // Every id gets a database row, 6002 included; the screen later removes that row
            // because its file is missing.
            PodcastUtils.insertPodcastBatabaseItem(mApp, Calls.getAudioItem(ids[i]));
            if (ids[i].equals("6002")) continue;
            File file = new File(dir, ids[i] + ".mp3");
            // The bytes come from the server's .wav path but are stored under the .mp3 name that
            // the player is later checked to use.
            try (InputStream in = new URL(TestServer.start() + "/media/" + ids[i] + ".wav").openStream()) {
                Files.copy(in, file.toPath());
            }
            assertTrue(file.setLastModified(start + i * hour));
        }
        // Marks 6003 heard in the database, so its row shows the heard mark and the heard and
        // unheard sort orders have something to split.
        PodcastDownloaded heard = PodcastUtils.getPodcastDastabaseItem(mApp, "6003");
        heard.setHear(true);
        PodcastUtils.updatePodcastDatabaseItem(mApp, heard);
    }

    /**
     * Returns the titles of the rows currently laid out, or an empty list while no adapter is set.
     * The explicit 1000 × 5000 px measure and layout create the child views, and the height leaves
     * room for all three rows.
     */
    private static List<String> titles(DownloadsScreen_ screen) {
        List<String> titles = new ArrayList<>();
        if (screen.mRecyclerView.getAdapter() == null) return titles;
        screen.mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        screen.mRecyclerView.layout(0, 0, 1000, 5000);
        for (int i = 0; i < screen.mRecyclerView.getChildCount(); i++) {
            titles.add(((TextView) screen.mRecyclerView.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /**
     * Calls titles only for its layout side effect, so that getChildAt finds the row; with all
     * rows fitting, the child index equals the list position.
     */
    private static View row(DownloadsScreen_ screen, int position) {
        titles(screen);
        return screen.mRecyclerView.getChildAt(position);
    }

    /**
     * Returns only once the three episodes that have a file are listed.
     */
    private DownloadsScreen_ open(Intent intent) {
        DownloadsScreen_ screen = AppHost.open(intent);
        assertTrue(AppHost.waitFor(() -> titles(screen).size() == 3, 10000));
        return screen;
    }

    @Test
    public void offlineStartListsPlaysDeletesSharesAndGoesBackOnline() {
        // With every network removed, the screen really is offline, matching the no-internet start
        // that mNoInternetCreate requests.
        ConnectivityManager connectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).clearAllNetworks();
        DownloadsScreen_ screen = open(DownloadsScreen_.intent(mApp).mNoInternetCreate(true).get());
        // The default order is by download time, oldest first: 6003 (Nuevos grupos), 6006 (El
        // lunes en la radio), 6001 (Sesión de otoño).
        assertEquals("[Nuevos grupos, El lunes en la radio, Sesión de otoño]", titles(screen).toString());
        // Listing dropped the database row of 6002, whose file was never written.
        assertNull(PodcastUtils.getPodcastDastabaseItem(mApp, "6002"));
        // Only 6003, marked heard in setUp, shows the heard mark.
        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.hear_yet).getVisibility());
        assertEquals(View.GONE, row(screen, 1).findViewById(R.id.hear_yet).getVisibility());

        // playing from the file, with the list as its playlist
        row(screen, 1).performClick();
        // Row 1 is 6006; the player must play the local file under podcast/, and all three listed
        // episodes become its playlist.
        String file = new File(mApp.getFilesDir(), "podcast/6006.mp3").getPath();
        assertEquals("6006", MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloaded().getItemId());
        assertEquals(3, MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().size());
        assertTrue(AppHost.waitFor(() -> MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentMediaItem() != null, 5000));
        assertEquals(file, MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentMediaItem().playbackProperties.uri.getPath());
        assertTrue(AppHost.waitFor(() -> MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().isPlaying(), 5000));
        // the player's one-second tick marks it heard once 80 % has played
        shadowOf(screen.mAudioPlayerView.mProgress).getOnSeekBarChangeListener().onProgressChanged(screen.mAudioPlayerView.mProgress, 1500, true);
        // A tick at 1500 leaves the episode unheard and a tick at 1700 marks it heard, so the 80 %
        // point lies between the two values.
        assertFalse(AppHost.waitWithClockStill(() -> PodcastUtils.getPodcastDastabaseItem(mApp, "6006").isHear(), 1500));
        shadowOf(screen.mAudioPlayerView.mProgress).getOnSeekBarChangeListener().onProgressChanged(screen.mAudioPlayerView.mProgress, 1700, true);
        assertTrue(AppHost.waitWithClockStill(() -> PodcastUtils.getPodcastDastabaseItem(mApp, "6006").isHear(), 3000));

        row(screen, 1).findViewById(R.id.podcast_share).performClick();
        // The share goes through a chooser: the started intent wraps the text intent in
        // EXTRA_INTENT, and that text carries the episode title.
        Intent share = AppHost.nextStarted(2000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("El lunes en la radio"));

        // Row 2 is 6001; deleting it asks for confirmation, and the positive button removes both
        // the file and the database row.
        row(screen, 2).findViewById(R.id.podcast_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> titles(screen).size() == 2, 5000));
        assertEquals("[Nuevos grupos, El lunes en la radio]", titles(screen).toString());
        assertFalse(new File(mApp.getFilesDir(), "podcast/6001.mp3").exists());
        assertNull(PodcastUtils.getPodcastDastabaseItem(mApp, "6001"));

        // offline, back stays here; once online, the row's info opens its page and back restarts the app
        screen.findViewById(R.id.back_button).performClick();
        // Offline, back only shows the no-internet dialog and leaves the screen open.
        assertTrue(AppHost.waitFor(() -> ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()
                .equals(mApp.getString(R.string.error_internet)), 2000));
        assertFalse(screen.isFinishing());
        // A connected Wi-Fi network brings the device online for the rest of the test.
        shadowOf(connectivity).addNetwork(ShadowNetwork.newInstance(1), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Info on row 0 opens the detail screen with 6003 as its featured item.
        row(screen, 0).findViewById(R.id.podcast_info).performClick();
        Intent info = AppHost.nextStarted(5000);
        assertEquals(ProgramDetailScreen_.class.getName(), info.getComponent().getClassName());
        assertEquals("6003", ((ApiItem) info.getSerializableExtra(ProgramDetailScreen_.M_FEATURED_ITEM_EXTRA)).getId());
        screen.findViewById(R.id.back_button).performClick();
        // Online, back restarts the app at the splash screen and finishes this screen.
        assertEquals(SplashScreen_.class.getName(), AppHost.nextStarted(2000).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertNull(MediaScreen.AUDIO_SERVICE_BINDER);   // the next screen binds the audio service anew
    }

    @Test
    public void sortOptions() {
        // Opened online and without the offline flag, unlike the other test.
        DownloadsScreen_ screen = open(DownloadsScreen_.intent(mApp).get());
        String[] expected = {
                "[Sesión de otoño, Nuevos grupos, El lunes en la radio]", // publication, oldest first
                "[El lunes en la radio, Nuevos grupos, Sesión de otoño]", // publication, newest first
                "[Nuevos grupos, El lunes en la radio, Sesión de otoño]", // download, oldest first
                "[Sesión de otoño, El lunes en la radio, Nuevos grupos]", // download, newest first
                "[Nuevos grupos, Sesión de otoño, El lunes en la radio]", // heard first
                "[Sesión de otoño, El lunes en la radio, Nuevos grupos]"}; // unheard first
        // Each round opens the filter dialog, checks that it offers six options, picks the option
        // and confirms. Idling the main looper lets the list re-sort before its titles are read.
        // On failure, the message is the option's label from the resources.
        for (int option = 0; option < expected.length; option++) {
            screen.mFilterButton.performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(6, dialog.getListView().getCount());
            dialog.getListView().performItemClick(null, option, option);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(mApp.getResources().getStringArray(R.array.donwloads_order_options)[option], expected[option], titles(screen).toString());
        }
    }
}
