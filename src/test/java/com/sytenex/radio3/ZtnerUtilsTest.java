/*
 * Tests stream resolution through ZtnerUtils on a bare Robolectric activity. Each resolve call
 * reports through mListener, which adds one string per callback to mResults, and next() takes
 * those strings in call order. Results can be posted to the main thread, so next() idles the main
 * looper between short polls of the queue.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.Screen.PlayerCore.VideoCore;
import com.sytenex.radio3.Screen.PlayerCore.ZtnerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stream resolution through ZtnerUtils and ZtnrClient against the local server's ztnr endpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class ZtnerUtilsTest {

    private String mServer;
    /**
     * Each callback adds one entry: a resolved URL, the playlist's URL list as text, or "error".
     * The test expects exactly one entry per request.
     */
    private final BlockingQueue<String> mResults = new LinkedBlockingQueue<>();

    private final ZtnerUtils.ZtnrListener mListener = new ZtnerUtils.ZtnrListener() {
        @Override public void onResolvingError() { mResults.add("error"); }
        @Override public void onVideoResolved(String resolvedUrl) { mResults.add(resolvedUrl); }
        @Override public void onChromeCastVideoResolved(String resolvedUrl, VideoCore videoCore, boolean save) { mResults.add(resolvedUrl); }
        @Override public void onAudioResolved(String resolvedUrl, ApiItem item, List<ApiItem> list, boolean last, boolean auto) { mResults.add(resolvedUrl); }
        @Override public void onAudioPlaylistResolved(List<String> urls, List<ApiItem> items, boolean save) { mResults.add(urls.toString()); }
    };

    @Before
    public void setUp() {
        mServer = TestServer.start();
    }

    @Test
    public void resolvesAudioAndVideoToMediaAndUnknownAssetToError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ZtnerUtils.getInstance(activity, mListener).resolveAndroidAutoAudioUrl(activity, "6001", false);
        // mServer is the base URL that TestServer.start returned in setUp, so the expected file
        // path is checked against the same server.
        assertEquals(mServer + "/media/6001.wav", next());

        ZtnerUtils.getInstance(activity, mListener).resolveVideoUrl(activity, "7001");
        assertEquals(mServer + "/media/7001.wav", next());

        // An asset the server does not know must reach onResolvingError, not a URL.
        ZtnerUtils.getInstance(activity, mListener).resolveVideoUrl(activity, "9999");
        assertEquals("error", next());
    }

    /** Waits for the listener, running the main looper for results posted to the UI thread. */
    private String next() throws InterruptedException {
        // 500 rounds of 20 ms give about 10 s. After that the string "timeout" comes back, so a
        // missing result fails the assertEquals with a readable value instead of hanging.
        for (int i = 0; i < 500; i++) {
            // The test itself runs on the main looper's thread, so anything posted there only runs
            // when idled here. Without this, such a result would never reach the queue.
            shadowOf(Looper.getMainLooper()).idle();
            String result = mResults.poll(20, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        return "timeout";
    }
}
