package com.sytenex.radio3.Utils;

import java.util.Locale;

public class VideoDurationUtils {

    /**
     * Milliseconds as "m:ss", or "h:mm:ss" from one hour on, e.g. 65,000 gives "1:05" and
     * 3,725,000 gives "1:02:05".
     */
    public static String getDurationWellFormed(long duration) {
        long totalSeconds = Math.max(duration, 0) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.ROOT, "%d:%02d", minutes, seconds);
    }
}
