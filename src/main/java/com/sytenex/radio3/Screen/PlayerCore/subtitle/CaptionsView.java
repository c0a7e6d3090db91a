/*
 * Loads a SubRip file from a local or http(s) address on a background thread, parses it into timed
 * cues, and hands them to the main thread. While the view is attached to a window, it polls the
 * player position on the main looper and shows the cues covering that position as HTML.
 * setCaptionsSource resets the cues and the shown text, then starts the load. The load's callback
 * installs the cues, starts polling and tells the listener, but only if the source is still the
 * same one. The loop runs from load or attach until the next source change or detach.
 */
package com.sytenex.radio3.Screen.PlayerCore.subtitle;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sytenex.radio3.Network.Calls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows SubRip captions in step with the player: every 100 ms it shows the cues whose time span
 * holds the player's position (nothing between cues). Captions load off the main thread; the
 * listener hears the result on the main thread.
 */
public class CaptionsView extends AppCompatTextView {

    /**
     * A cue can appear up to this long after its start and stay up to this long past its end.
     */
    private static final long UPDATE_INTERVAL_MS = 100;
    // "00:01:02,500 --> 00:01:04,000" (a dot is accepted for the comma)
    private static final Pattern TIMING = Pattern.compile("(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})");

    /**
     * Only the ordinal reaches the listener, so SUBRIP arrives as 0; parsing is SubRip whatever is
     * passed.
     */
    public enum CMime {
        SUBRIP
    }

    /**
     * Both calls come on the main thread, and only for the source still set; videoPath receives
     * the caption uri as a string.
     */
    public interface CaptionsViewLoadListener {
        void onCaptionLoadSuccess(String videoPath, int mimeType);

        void onCaptionLoadFailed(Throwable error, String videoPath, int mimeType);
    }

    /**
     * Times are in milliseconds, with start inclusive and end exclusive; html holds the block's
     * text lines joined with <br>.
     */
    private static class Cue {
        long start;
        long end;
        String html = "";
    }

    /**
     * Both the polling loop and the load results go through this main-looper handler, so cues and
     * text are changed on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SimpleExoPlayer mPlayer;
    private CaptionsViewLoadListener mListener;
    private Uri mSource;
    /**
     * Always swapped for a whole new list, never edited in place, so a loader thread never shares
     * a list being read.
     */
    private List<Cue> mCues = new ArrayList<>();
    /**
     * Null at first, so the first showCaptionAt always sets the text and visibility, even when
     * empty.
     */
    private String mShownHtml;

    /**
     * Reposts itself after each run and stops only through removeCallbacks in setCaptionsSource or
     * onDetachedFromWindow; with no player it keeps ticking without changing the text.
     */
    private final Runnable mUpdater = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null)
                showCaptionAt(mPlayer.getCurrentPosition());
            mHandler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    public CaptionsView(Context context) {
        super(context);
    }

    public CaptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CaptionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayer(SimpleExoPlayer player) {
        mPlayer = player;
    }

    public void setCaptionsViewLoadListener(CaptionsViewLoadListener listener) {
        mListener = listener;
    }

    /**
     * A null uri turns captions off. Only the latest source's load is applied and reported.
     */
    public void setCaptionsSource(Uri uri, CMime mime) {
        mSource = uri;
        // With the cues emptied, showCaptionAt(-1) matches nothing and hides the previous captions
        // at once.
        mCues = new ArrayList<>();
        mHandler.removeCallbacks(mUpdater);
        showCaptionAt(-1);
        if (uri == null)
            return;

        String path = uri.toString();
        int mimeType = (mime != null ? mime : CMime.SUBRIP).ordinal();
        new Thread(() -> {
            try {
                // Reading and parsing block, so they run on this thread; a file with no timing
                // line throws and takes the failure path.
                List<Cue> cues = parseSubRip(read(path));
                mHandler.post(() -> {
                    // A newer setCaptionsSource call replaces mSource, so a slower earlier load is
                    // dropped here instead of overwriting the newer cues.
                    if (uri.equals(mSource)) {
                        mCues = cues;
                        // Out of a window, the updater starts once the view is attached.
                        if (isAttachedToWindow())
                            mHandler.post(mUpdater);
                        if (mListener != null)
                            mListener.onCaptionLoadSuccess(path, mimeType);
                    }
                });
            } catch (Exception e) {
                mHandler.post(() -> {
                    if (uri.equals(mSource) && mListener != null)
                        mListener.onCaptionLoadFailed(e, path, mimeType);
                });
            }
        }).start();
    }

    /**
     * Joins every covering cue in file order with <br>. For example, with cues 1,000–3,000 and
     * 2,000–4,000, position 2,500 shows both, and position 3,000 shows only the second.
     */
    private void showCaptionAt(long positionMs) {
        StringBuilder html = new StringBuilder();
        for (Cue cue : mCues) {
            if (cue.start <= positionMs && positionMs < cue.end)
                html.append(html.length() > 0 ? "<br>" : "").append(cue.html);
        }
        // Set only on change, so the view is not laid out again every tick.
        if (!html.toString().equals(mShownHtml)) {
            mShownHtml = html.toString();
            setText(HtmlCompat.fromHtml(mShownHtml, HtmlCompat.FROM_HTML_MODE_LEGACY));
            // INVISIBLE rather than GONE keeps the space the view takes in layout.
            setVisibility(mShownHtml.isEmpty() ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Polling starts here only if cues are already loaded; removing first keeps a single loop
        // if one was still queued.
        if (!mCues.isEmpty()) {
            mHandler.removeCallbacks(mUpdater);
            mHandler.post(mUpdater);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mUpdater);
        super.onDetachedFromWindow();
    }

    /**
     * http(s) sources go through the server setting; the text is UTF-8 unless it is not valid
     * UTF-8, then ISO-8859-1.
     */
    private static String read(String path) throws IOException {
        // Addresses starting with "http" are rewritten by Calls.toServer; others, such as file or
        // content URLs, are opened as given.
        URL url = new URL(path.startsWith("http") ? Calls.toServer(path) : path);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = url.openStream()) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                bytes.write(buffer, 0, read);
        }
        try {
            // A fresh decoder reports malformed input instead of replacing it, so invalid UTF-8
            // throws; ISO-8859-1 maps every byte to a character, so the fallback cannot fail.
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes.toByteArray())).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    /**
     * Blocks of an optional number line, a timing line and text lines, separated by blank lines.
     */
    private static List<Cue> parseSubRip(String text) throws IOException {
        List<Cue> cues = new ArrayList<>();
        Cue cue = null;
        // Byte order marks are dropped, and lines split on \r\n, \n or a lone \r.
        for (String line : text.replace("\uFEFF", "").split("\\r?\\n|\\r")) {
            Matcher timing = TIMING.matcher(line);
            // find rather than matches lets a timing line carry extra text after the end time.
            if (timing.find()) {
                cue = new Cue();
                cue.start = millis(timing, 1);
                cue.end = millis(timing, 5);
                cues.add(cue);
            } else if (line.trim().isEmpty()) {
                // A blank line closes the cue, so the number line of the next block is ignored
                // while cue is null.
                cue = null;
            } else if (cue != null) {
                // Text lines before the first timing line have no cue and are skipped.
                cue.html += (cue.html.isEmpty() ? "" : "<br>") + line;
            }
        }
        if (cues.isEmpty())
            throw new IOException("No SubRip cues");
        return cues;
    }

    /**
     * group is 1 for the start time and 5 for the end time. For example, "00:01:02,500" gives
     * ((0·60+1)·60+2)·1000+500 = 62,500.
     */
    private static long millis(Matcher timing, int group) {
        return ((Long.parseLong(timing.group(group)) * 60 + Long.parseLong(timing.group(group + 1))) * 60
                + Long.parseLong(timing.group(group + 2))) * 1000 + Long.parseLong(timing.group(group + 3));
    }
}
