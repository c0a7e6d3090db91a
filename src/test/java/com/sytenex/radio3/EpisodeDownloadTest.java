/*
 * Exercises episode downloads through rows of the programme page and the keep-listening list,
 * watching state through PodcastDownloader, files under the app's podcast folder and the dialogs
 * shown. One test fakes Wi-Fi on and mobile data off, downloads the first episode, records
 * notification titles when the download starts, then deletes it through a confirm dialog. The
 * other starts on mobile data, where the first tap asks and leads to the settings screen; after
 * allowing downloads there it starts four downloads, sees a fifth refused with the limit dialog,
 * and retries that one once the others end.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.downloader.Error;
import com.sytenex.radio3.Interfaces.IOnPodcastDownloadListener;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.Screen.ConfigurationScreen_;
import com.sytenex.radio3.Screen.KeepWatchingScreen_;
import com.sytenex.radio3.Screen.ProgramDetailScreen_;
import com.sytenex.radio3.Singleton.PodcastDownloader;
import com.sytenex.radio3.Utils.KeepWatchingUtils;
import com.sytenex.radio3.Utils.PodcastUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The download button of an episode row (programme page, "keep listening"), its notification, the mobile-data setting, the limit, delete. */
@RunWith(RobolectricTestRunner.class)
public class EpisodeDownloadTest {

    private Application mApp;

    @Before
    public void setUp() {
        mApp = AppHost.start();
    }

    private ProgramDetailScreen_ open(String programId) {
        ProgramDetailScreen_ screen = AppHost.open(ProgramDetailScreen_.intent(mApp).mProgram(Calls.getProgram(programId)).get());
        // More than two rows are needed because the tests tap rows 0 to 2.
        assertTrue(AppHost.waitFor(() -> screen.mRvVideos.getAdapter() != null && screen.mRvVideos.getAdapter().getItemCount() > 2, 10000));
        return screen;
    }

    /**
     * Scrolls to the row and forces a 1000 by 1000 pixel measure and layout so the RecyclerView
     * binds a holder there; without it findViewHolderForAdapterPosition can return null. Callers
     * fetch the row again after each change instead of keeping the view.
     */
    private static View row(ProgramDetailScreen_ screen, int position) {
        RecyclerView list = screen.mRvVideos;
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean shows(View row, int button) {
        return row.findViewById(button).getVisibility() == View.VISIBLE;
    }

    /**
     * Requires the latest dialog to be a showing MaterialDialog whose text equals the given string
     * resource, and returns it so its buttons can be tapped.
     */
    private static MaterialDialog dialog(int content) {
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(content), dialog.getContentView().getText().toString());
        return dialog;
    }

    /**
     * Checks each id with a bare ApiItem carrying only that id; returns false at the first one not
     * downloading, and true when no ids are given.
     */
    private static boolean downloading(String... ids) {
        for (String id : ids) {
            ApiItem item = new ApiItem();
            item.setId(id);
            if (!PodcastDownloader.getInstance().isPodcastItemDownload(item)) return false;
        }
        return true;
    }

    /** Resolved stream addresses that ZtnerUtils has posted to the main thread and that have not run yet. */
    private static int resolvedWaiting() {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // MessageQueue enqueues under its own lock, so holding it keeps the pending-message list
        // from changing while it is walked.
        synchronized (queue) {
            int n = 0;
            // Walks the private mMessages head and each message's next link, counting only
            // messages whose Runnable's class name contains ZtnerUtils.
            for (Message m = ReflectionHelpers.<Message>getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                if (m.getCallback() != null && m.getCallback().getClass().getName().contains("ZtnerUtils")) n++;
            }
            return n;
        }
    }

    @Test
    public void downloadOnWifiWithItsNotificationThenDelete() {
        ConnectivityManager connectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile disconnected and Wi-Fi connected, so no mobile-data question is asked before the
        // download.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> notified = new ArrayList<>();
        // Copies the title of every posted notification when a download starts, because none are
        // left by the end.
        IOnPodcastDownloadListener watcher = new IOnPodcastDownloadListener() {
            @Override public void onStartPodcastDownload(ApiItem podcast) {
                for (Notification n : shadowOf(notifications).getAllNotifications()) notified.add(n.extras.getString(Notification.EXTRA_TITLE));
            }
            @Override public void onCompleteDownloadPodcast(ApiItem podcast) { }
            @Override public void onProgressUpdate(ApiItem podcast, int progress) { }
            @Override public void onErrorDownloadPodcast(ApiItem podcast, Error error) { }
            @Override public void onCancelDownloadPodcast(ApiItem podcast) { }
        };
        PodcastDownloader.getInstance().addListener(watcher);

        ProgramDetailScreen_ page = open("1001");
        assertTrue(shows(row(page, 0), R.id.podcast_download));
        row(page, 0).findViewById(R.id.podcast_download).performClick();
        // The delete button replaces the download button once the file is complete; up to 10
        // seconds.
        assertTrue(AppHost.waitFor(() -> shows(row(page, 0), R.id.podcast_delete), 10000));
        // PodcastDownloader is a shared instance, so the watcher is removed before the next steps.
        PodcastDownloader.getInstance().removeListener(watcher);

        // One notification, titled with the episode, was shown while downloading, and none remain
        // after completion.
        assertEquals("[Fragmento en directo]", notified.toString());
        assertEquals(0, shadowOf(notifications).size());
        // The file sits under the app's files folder in podcast, named by the episode id.
        File file = new File(mApp.getFilesDir(), "podcast/6005.mp3");
        assertTrue(file.length() > 0);

        row(page, 0).findViewById(R.id.podcast_delete).performClick();
        // Confirming the delete alert removes the file and its database record, and the row offers
        // download again.
        dialog(R.string.delete_podcast_alert).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(file.exists());
        assertNull(PodcastUtils.getPodcastDastabaseItem(mApp, "6005"));
        assertTrue(AppHost.waitFor(() -> shows(row(page, 0), R.id.podcast_download), 2000));
    }

    @Test
    public void mobileDataAsksFirstAndAtMostFourRunAtOnce() throws Exception {
        // Robolectric's device is on mobile data: the setting (on by default) sends to the settings
        ProgramDetailScreen_ disco = open("1001");
        row(disco, 0).findViewById(R.id.podcast_download).performClick();
        // Confirming the mobile-data alert opens the settings screen instead of starting the
        // download.
        dialog(R.string.download_podcast_with_mobile_data_alert).getActionButton(DialogAction.POSITIVE).performClick();
        Intent settings = AppHost.nextStarted(2000);
        assertEquals(ConfigurationScreen_.class.getName(), settings.getComponent().getClassName());
        assertFalse(downloading("6005"));
        // Tapping the downloads item in settings allows downloads on mobile data.
        AppHost.<ConfigurationScreen_>open(settings).findViewById(R.id.config_downloads).findViewById(R.id.config_item_root).performClick();

        // now allowed on mobile data: four downloads start, a fifth (a "keep listening" row) waits for one to end
        ProgramDetailScreen_ lunes = open("1002");
        // Puts episode 6008 of programme 1002 in the keep-listening list as its only row.
        KeepWatchingUtils.insertOrUpdateKeepWatching(mApp, "6008", "1002", null, 40, 1000, 10, 1);
        KeepWatchingScreen_ keepListening = AppHost.open(KeepWatchingScreen_.intent(mApp).get());
        assertTrue(AppHost.waitFor(() -> keepListening.mRecyclerView.getChildCount() == 1, 10000));
        View fifth = keepListening.mRecyclerView.getChildAt(0);
        assertTrue(shows(fifth, R.id.podcast_download));

        // Rows 0 to 2 of the first programme and row 0 of the second make four requests: 6005,
        // 6004, 6003 and 6007.
        for (int i = 0; i < 3; i++) row(disco, i).findViewById(R.id.podcast_download).performClick();
        row(lunes, 0).findViewById(R.id.podcast_download).performClick();
        // One 10-second deadline covers both loops: the first sleeps without running the looper
        // until four resolved addresses are queued, the second then runs main-thread tasks one at
        // a time until all four report downloading.
        long end = System.currentTimeMillis() + 10000;
        while (resolvedWaiting() < 4 && System.currentTimeMillis() < end) Thread.sleep(10);
        while (!downloading("6005", "6004", "6003", "6007") && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(downloading("6005", "6004", "6003", "6007"));

        // A fifth request while four run brings the limit dialog and does not start.
        fifth.findViewById(R.id.podcast_download).performClick();
        dialog(R.string.download_podcast_max_request);
        assertFalse(downloading("6008"));

        // All four rows show delete once their downloads end, which frees room for another.
        assertTrue(AppHost.waitFor(() -> shows(row(disco, 0), R.id.podcast_delete) && shows(row(disco, 1), R.id.podcast_delete)
                && shows(row(disco, 2), R.id.podcast_delete) && shows(row(lunes, 0), R.id.podcast_delete), 10000));
        // The same tap on the fifth row now starts its download.
        fifth.findViewById(R.id.podcast_download).performClick();
        assertTrue(AppHost.waitFor(() -> shows(keepListening.mRecyclerView.getChildAt(0), R.id.podcast_delete), 10000));
        // Five files: four from the programme pages and the keep-listening episode.
        assertEquals(5, new File(mApp.getFilesDir(), "podcast").list().length);
    }
}
