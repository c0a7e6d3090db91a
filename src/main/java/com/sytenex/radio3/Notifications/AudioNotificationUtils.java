/*
 * Keeps one playback notification under NOTIFICATION_ID and rebuilds all of it from the static
 * fields on every change. createAudioNotification seeds those fields and marks playback as
 * playing; the update methods change part of that state; and each path ends in showNotification.
 * mContext also acts as the on/off switch: stopAudioService clears it, after which
 * showNotification returns without posting. Images load on a worker thread and are applied on the
 * main thread.
 */
package com.sytenex.radio3.Notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Screen.AudioPlayerExpandedScreen_;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Services.Radio3AudioService;
import com.sytenex.radio3.Services.Radio3AudioServiceBinder;

/**
 * The playback notification: title, subtitle, image and a play/pause action handled by
 * Radio3PlayPauseNotificationService; a tap opens the expanded player. Updates change the
 * notification created last, and do nothing once the audio service is stopped.
 */
public class AudioNotificationUtils {

    private static final String CHANNEL_ID = "com.sytenex.radio3.AUDIO_CHANNEL_ID";
    private static final int NOTIFICATION_ID = 1003;

    /**
     * Application context from the last createAudioNotification, or null before that call and
     * after stopAudioService.
     */
    private static Context mContext;
    private static CharSequence mTitle;
    private static String mSubtitle;
    /**
     * The image URL last asked for, used to drop stale loads; mImage is its bitmap, or null while
     * it loads or after a failure.
     */
    private static String mImageUrl;
    private static Bitmap mImage;
    private static boolean mPlaying;

    /**
     * mContext is set before setImage because setImage needs it to start a load. The first post
     * usually has no image, and the bitmap arrives through a later repost.
     */
    public static void createAudioNotification(MediaScreen screen, Spanned title, String subtitle, String imageUrl) {
        mContext = screen.getApplicationContext();
        mTitle = title;
        mSubtitle = subtitle;
        mPlaying = true;
        setImage(imageUrl);
        showNotification();
    }

    /**
     * Before any create or after a stop, only the flag changes; the next create resets it to true
     * anyway.
     */
    public static void updateAudioNotificationPlayStatus(boolean playing) {
        mPlaying = playing;
        showNotification();
    }

    /**
     * Live metadata changed in the binder (AudioPlayer): same fields as the live notification.
     */
    public static void updateLiveAudioNotification() {
        Radio3AudioServiceBinder binder = MediaScreen.AUDIO_SERVICE_BINDER;
        // Returns when there is no binder or the audio is not live, so a non-live notification
        // keeps the title it was created with.
        if (binder == null || !binder.isAudioLive())
            return;
        mTitle = binder.getLiveTitle();
        mSubtitle = binder.getAudioSubtitle();
        setImage(binder.getAudioImageUri());
        showNotification();
    }

    public static void stopAudioService(Context context) {
        // mContext is cleared first so any showNotification that runs afterwards, including a
        // pending image load, cannot repost the notification being cancelled.
        mContext = null;
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
        context.stopService(new Intent(context, Radio3AudioService.class));
        // The screens' players stop their timers; the stopped service's binder and its player go
        // once this shutdown is done, so the next home or downloads screen binds a fresh service.
        if (MediaScreen.AUDIO_SERVICE_BINDER != null)
            MediaScreen.AUDIO_SERVICE_BINDER.notifyPauseListeners();
        new Handler(Looper.getMainLooper()).post(() -> MediaScreen.AUDIO_SERVICE_BINDER = null);
    }

    private static void showNotification() {
        Context context = mContext;
        if (context == null)
            return;
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW keeps playback updates silent.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.ui_audio_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // FLAG_IMMUTABLE is required on recent Android, which demands an explicit mutability flag;
        // both intents keep request code 0 because there is only one notification.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        Intent open = new Intent(context, AudioPlayerExpandedScreen_.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent playPause = new Intent(context, Radio3AudioServiceBinder.Radio3PlayPauseNotificationService.class);
        // Play/pause is the only action, so index 0 in setShowActionsInCompactView is that button.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(mTitle)
                .setContentText(mSubtitle)
                .setLargeIcon(mImage)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                // Can be swiped away only while paused.
                .setOngoing(mPlaying)
                .setContentIntent(PendingIntent.getActivity(context, 0, open, flags))
                .addAction(mPlaying ? R.drawable.player_pause : R.drawable.player_play,
                        context.getString(mPlaying ? R.string.radio_pause : R.string.radio_play),
                        PendingIntent.getService(context, 0, playPause, flags))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * The image loads in the background; the notification gets it if no other image was asked
     * for meanwhile.
     */
    private static void setImage(String imageUrl) {
        // A repeat of the same URL keeps the current bitmap without reloading. A null URL never
        // matches here, so it always clears the image.
        if (imageUrl != null && imageUrl.equals(mImageUrl))
            return;
        mImageUrl = imageUrl;
        // The old bitmap is dropped at once so the previous image is not shown while the new one
        // loads.
        mImage = null;
        Context context = mContext;
        if (imageUrl == null || context == null)
            return;
        new Thread(() -> {
            try {
                // submit().get() blocks until the download finishes, which is why it runs on its
                // own thread. Any failure falls into the empty catch and leaves mImage null.
                Bitmap image = Radio3Glide.with(context).asBitmap().load(imageUrl).submit().get();
                new Handler(Looper.getMainLooper()).post(() -> {
                    // Only the newest request may set the image; showNotification then still
                    // checks mContext.
                    if (imageUrl.equals(mImageUrl)) {
                        mImage = image;
                        showNotification();
                    }
                });
            } catch (Exception ignored) {
            }
        }).start();
    }
}
