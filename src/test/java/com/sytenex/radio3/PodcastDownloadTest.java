/*
 * Drives one podcast download from start to finish under Robolectric. A local test server is
 * started, and a listener records every callback as a short string in mEvents. downloadPodcast is
 * then triggered for an episode built from JSON. The test pumps the main looper until a completion
 * or error event appears. It then checks the order of events, that the saved file equals the bytes
 * the server serves, that the database row exists, and that the downloader no longer treats the
 * item as downloading.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.downloader.Error;
import com.google.gson.Gson;
import com.sytenex.radio3.Interfaces.IOnPodcastDownloadListener;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Singleton.PodcastDownloader;
import com.sytenex.radio3.Utils.PodcastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A podcast download resolves the episode through ztnr and writes the served file with its row. */
@RunWith(RobolectricTestRunner.class)
public class PodcastDownloadTest {

    /**
     * Written by the listener callbacks and read by the polling loop. Each entry is a label such
     * as start, progress N, error, or complete plus the item id, so the order can be asserted
     * afterwards.
     */
    private final List<String> mEvents = new ArrayList<>();

    @Test
    public void downloadWritesTheServedFileAndItsRow() throws Exception {
        // Returns the server's base URL, which is used later to fetch the expected media bytes.
        String server = TestServer.start();
        MediaScreen screen = Robolectric.buildActivity(MediaScreen.class).get();
        ApiItem item = new Gson().fromJson("{\"id\":\"6001\",\"contentType\":\"audio\",\"title\":\"Episodio\",\"longTitle\":\"Episodio largo\"}", ApiItem.class);
        PodcastDownloader downloader = PodcastDownloader.getInstance();
        downloader.addListener(new IOnPodcastDownloadListener() {
            @Override public void onCompleteDownloadPodcast(ApiItem podcast) { mEvents.add("complete " + podcast.getId()); }
            @Override public void onProgressUpdate(ApiItem podcast, int progress) { mEvents.add("progress " + progress); }
            @Override public void onErrorDownloadPodcast(ApiItem podcast, Error error) { mEvents.add("error"); }
            @Override public void onStartPodcastDownload(ApiItem podcast) { mEvents.add("start"); }
            @Override public void onCancelDownloadPodcast(ApiItem podcast) { mEvents.add("cancel"); }
        });

        downloader.downloadPodcast(item, screen);
        // Polls at most 500 times with 20 ms sleeps, about ten seconds, and stops early on
        // completion or any error. Idling the main looper lets callbacks posted there run.
        for (int i = 0; i < 500 && !mEvents.contains("complete 6001") && !mEvents.contains("error"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("start", mEvents.get(0));
        // Completion must follow directly after a final progress of 100, so the last two events
        // are checked together. A recorded error ends the loop and fails these checks.
        assertEquals("progress 100", mEvents.get(mEvents.size() - 2));
        assertEquals("complete 6001", mEvents.get(mEvents.size() - 1));
        // The server path ends in .wav while the download is stored as <id>.mp3 in the podcast
        // download folder. Byte equality shows that the content was written unchanged.
        assertArrayEquals(read(new URL(server + "/media/6001.wav")),
                Files.readAllBytes(new File(PodcastUtils.getDownloadPodcastPath(screen), "6001.mp3").toPath()));
        assertTrue(PodcastUtils.existPodcastDownloadedFileAndDatabase(screen, "6001"));
        // Once complete, the item is no longer reported as downloading.
        assertFalse(downloader.isPodcastItemDownload(item));
    }

    /**
     * Reads the whole response of url into memory; try-with-resources closes the stream.
     */
    private static byte[] read(URL url) throws Exception {
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
