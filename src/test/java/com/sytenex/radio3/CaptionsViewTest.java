/*
 * Writes a two-cue SubRip file, loads it into a CaptionsView tied to an ExoPlayer, and waits for
 * the load listener to report success. It then seeks the player and reads the view's text after
 * letting the main looper run. The view is checked first while detached, where it shows nothing,
 * then inside an activity's content, where each seek shows the cue covering that position, or an
 * empty string between cues.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sytenex.radio3.Screen.PlayerCore.subtitle.CaptionsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The captions view shows the SubRip cue that holds the player's position, and nothing between
 * cues.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptionsViewTest {

    /**
     * Set by the success callback of the load listener; the polling loop reads it to know when to
     * stop waiting.
     */
    private boolean mLoaded;

    @Test
    public void showsTheCueOfThePlayersPosition() throws Exception {
        File srt = File.createTempFile("captions", ".srt");
        // CRLF line endings and ISO-8859-1 bytes, so the accented "línea" is a single byte; the
        // second cue has italic tags and two text lines, which the view shows untagged and joined
        // by a newline.
        Files.write(srt.toPath(), ("1\r\n00:00:01,000 --> 00:00:02,500\r\nPrimera\r\n\r\n"
                + "2\r\n00:00:04,000 --> 00:00:06,000\r\n<i>Segunda</i>\r\nlínea\r\n").getBytes(StandardCharsets.ISO_8859_1));
        Context context = RuntimeEnvironment.getApplication();
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context).build();
        CaptionsView captions = new CaptionsView(context);
        captions.setPlayer(player);
        captions.setCaptionsViewLoadListener(new CaptionsView.CaptionsViewLoadListener() {
            @Override public void onCaptionLoadSuccess(String videoPath, int mimeType) { mLoaded = true; }
            @Override public void onCaptionLoadFailed(Throwable error, String videoPath, int mimeType) { }
        });
        captions.setCaptionsSource(Uri.fromFile(srt), CaptionsView.CMime.SUBRIP);
        // Up to 500 rounds 10 ms apart, about 5 seconds, draining the main looper each round so
        // callbacks posted there can run.
        for (int i = 0; i < 500 && !mLoaded; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(mLoaded);
        // Loaded while out of a window (its screen closed), the view follows no player.
        assertEquals("", captionAt(player, captions, 2000));

        Robolectric.buildActivity(Activity.class).setup().get().setContentView(captions);
        assertEquals("", captionAt(player, captions, 500));
        // The end bound is exclusive: 2499 still shows the first cue, which runs from 1,000 to
        // 2,500 ms, while 2500 shows nothing.
        assertEquals("Primera", captionAt(player, captions, 2499));
        assertEquals("", captionAt(player, captions, 2500));
        assertEquals("Segunda\nlínea", captionAt(player, captions, 5000));
        player.release();
    }

    private static String captionAt(SimpleExoPlayer player, CaptionsView captions, long positionMs) {
        player.seekTo(positionMs);
        // Lets 100 ms of main-looper time pass so the view's update after the seek can run before
        // its text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return captions.getText().toString();
    }
}
