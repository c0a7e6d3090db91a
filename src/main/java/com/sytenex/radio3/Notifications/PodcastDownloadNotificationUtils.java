/*
 * Posts and cancels ongoing download notifications keyed by each download's id.
 * createPodcastDownloadNotification stores the application context in a static field, and
 * cancelDownloadNotification depends on it, so a cancel before any create does nothing.
 */
package com.sytenex.radio3.Notifications;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.sytenex.radio3.R;
import com.sytenex.radio3.Utils.TextUtils;

/**
 * One ongoing notification per podcast download, under the download's id, with an indeterminate
 * progress bar until the download ends and it is cancelled.
 */
public class PodcastDownloadNotificationUtils {

    private static final String CHANNEL_ID = "com.sytenex.radio3.DOWNLOADS_CHANNEL_ID";

    /**
     * Application context from the most recent create, shared by every download's notification.
     */
    private static Context mContext;

    public static void createPodcastDownloadNotification(Activity activity, String title, String subtitle, String imageUrl, Integer notificationId) {
        // Without an id the notification could never be cancelled.
        if (notificationId == null)
            return;
        mContext = activity.getApplicationContext();
        NotificationManagerCompat manager = NotificationManagerCompat.from(mContext);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, mContext.getString(R.string.ui_downloads_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // The title has HTML stripped, while the subtitle is shown as given.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(TextUtils.stripHtml(title))
                .setContentText(subtitle)
                .setProgress(0, 0, true)
                .setOnlyAlertOnce(true)
                .setOngoing(true);
        // Posting again under the same id replaces that download's notification instead of adding
        // another.
        manager.notify(notificationId, builder.build());
    }

    /**
     * Returns without effect when the id is null or no notification was ever created.
     */
    public static void cancelDownloadNotification(Integer notificationId) {
        if (notificationId != null && mContext != null)
            NotificationManagerCompat.from(mContext).cancel(notificationId);
    }
}
