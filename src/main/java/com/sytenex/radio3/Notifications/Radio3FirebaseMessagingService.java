/*
 * Turns Firebase push messages into tapped-to-open system notifications, but only while the
 * receive-notifications preference is on. onMessageReceived reads the data payload and downloads
 * the image as a bitmap, then passes everything to sendNotification. sendNotification looks up the
 * item named by the source on a background task and chooses a target screen from the type field.
 * It then adds the tracking extras. loadPendingIntent wraps that intent and posts it on the shared
 * channel. A new token only re-subscribes the device to the broadcast topic.
 */
package com.sytenex.radio3.Notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3App;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Screen.NewsDetailScreen_;
import com.sytenex.radio3.Screen.PlayerCore.PlayerCoreActivity;
import com.sytenex.radio3.Screen.PlayerCore.VideoCore;
import com.sytenex.radio3.Screen.ProgramDetailScreen_;
import com.sytenex.radio3.Screen.SplashScreen_;
import com.sytenex.radio3.Storage.PreferencesManager;
import com.sytenex.radio3.Utils.CustomTabsUtils;
import com.sytenex.radio3.Utils.ImageUtils;
import com.sytenex.radio3.Utils.NotificationsUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class Radio3FirebaseMessagingService extends FirebaseMessagingService {


    /**
     * Allowed values of the "type" key in the message data, which the switch in sendNotification
     * matches exactly and case-sensitively.
     */
    @StringDef({ContentType.VIDEO, ContentType.AUDIO, ContentType.NOTICIA, ContentType.DIRECTO})
    public @interface ContentType {
        final String VIDEO = "video";
        final String AUDIO = "audio";
        final String NOTICIA = "noticia";
        final String DIRECTO = "directo";
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The preference defaults to true, so a user who has never changed the setting still
        // receives notifications.
        if (PreferencesManager.getBoolean("com.sytenex.radio3.config_receive_notificacions", true)) {

            // Only the data map is read; any title or body in the message's own notification block
            // is not used here.
            String title = remoteMessage.getData().get("title");
            String message = remoteMessage.getData().get("message");
            String image = remoteMessage.getData().get("image");
            String source = remoteMessage.getData().get("source");
            String type = remoteMessage.getData().get("type");
            String id_notification = remoteMessage.getData().get("NotificationId");
            String send_date = remoteMessage.getData().get("BackendSendDate");
            // The download happens before the notification is built; a missing image, a failed
            // request or undecodable data all yield null, and the notification is then shown
            // without a large icon.
            Bitmap bitmap = getBitmapfromUrl(image);

            sendNotification(id_notification, send_date, title, message, source, type, image, bitmap);
        }
    }

    /**
     * Called if FCM registration token is updated.
     */
    @Override
    public void onNewToken(String token) {
        // A refreshed token triggers only a topic subscription; the token itself is not stored or
        // sent anywhere here.
        if (token != null)
            NotificationsUtil.subscribeToTopic("RADIO3_android");
    }

    private void sendNotification(String notificationId, String backendSendDate, @Nullable String title, @Nullable String message, String source, String type, String image,
                                  Bitmap bitmap) {
        try {
            // The item lookup runs in doInBackground because it is a network call; onPostExecute
            // then builds the intent and posts the notification with the result.
            new AsyncTask<Void, Void, RtveJson>() {
                @Nullable
                @Override
                protected RtveJson doInBackground(Void... voids) {
                    return Calls.getRtveJson(source);
                }

                @Override
                protected void onPostExecute(RtveJson rtveJson) {
                    super.onPostExecute(rtveJson);

                    Intent intent = null;
                    MediaScreen currentActivity = null;
                    // A non-null current activity means the app is already open; this choice later
                    // decides both the fallback screen and the loaded_from_notification flag.
                    if (getApplicationContext() != null) {
                        currentActivity = ((Radio3App) getApplicationContext()).getCurrentActivity();
                    }

                    // If the lookup fails or returns no items, the tap reopens the current screen,
                    // or the splash screen when the app is not open.
                    if (rtveJson == null || !rtveJson.hasItems())
                        intent = new Intent(Radio3FirebaseMessagingService.this, currentActivity == null ? SplashScreen_.class : currentActivity.getClass());
                    else {
                        // Only the first item of the page is used; any further items are ignored.
                        ApiItem notificationItem = rtveJson.getPage().getItems().get(0);
                        // A fake item opens its title URL in a custom tab right away, and intent
                        // stays null, so no notification is posted for it.
                        if (notificationItem.isFake()) {
                            CustomTabsUtils.launchCustomTabItem(getApplicationContext(), notificationItem.getTitleUrl());
                        } else {
                            // A null type is mapped to "" so the switch cannot throw and falls to
                            // the default branch.
                            switch (type == null ? "" : type) {
                                case ContentType.NOTICIA:
                                    intent = new Intent(Radio3FirebaseMessagingService.this, NewsDetailScreen_.class);
                                    intent.putExtra("mItem", notificationItem);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    break;
                                case ContentType.VIDEO:
                                    VideoCore videoCore = new VideoCore();
                                    videoCore.setVideoId(notificationItem.getId());
                                    videoCore.setTitle(notificationItem.getTitle());
                                    videoCore.setSubtitle(notificationItem.getLongTitle());
                                    // The preview image URL is derived from the item id, not from
                                    // the image sent in the message.
                                    videoCore.setImageVideoUrl(ImageUtils.getVideoImageUrlResizer(notificationItem.getId()));
                                    videoCore.setVideoItem(notificationItem);

                                    intent = new Intent(Radio3FirebaseMessagingService.this, PlayerCoreActivity.class);
                                    intent.putExtra("player_core.parameter_video_core", videoCore);
                                    break;
                                case ContentType.AUDIO:
                                    intent = new Intent(Radio3FirebaseMessagingService.this, ProgramDetailScreen_.class);
                                    intent.putExtra("com.sytenex.radio3.audio_notification_item", notificationItem);
                                    break;
                                case ContentType.DIRECTO:
                                    // This can return null, for example when the item has no id,
                                    // in which case no notification is posted.
                                    intent = getLiveNotificationIntent(notificationItem);
                                    break;
                                default:
                                    intent = new Intent(Radio3FirebaseMessagingService.this, currentActivity == null ? SplashScreen_.class : currentActivity.getClass());
                                    break;
                            }
                        }
                    }

                    // Every path that reaches a target screen gets the same tracking extras; null
                    // payload values are stored as "" so readers always find a string.
                    if (intent != null) {
                        // True when no activity was current, i.e. the app is being started from
                        // the notification.
                        intent.putExtra("com.sytenex.radio3.loaded_from_notification", currentActivity == null);
                        intent.putExtra("com.sytenex.radio3.notification_id", notificationId != null ? notificationId : "");
                        intent.putExtra("com.sytenex.radio3.notification_backend_send_date", backendSendDate != null ? backendSendDate : "");
                        intent.putExtra("com.sytenex.radio3.notification_source", source != null ? source : "");

                        // A random id serves as both the notification id and the PendingIntent
                        // request code. Intents that differ only in their extras would otherwise
                        // share one PendingIntent. Separate ids also keep each message as its own
                        // notification instead of replacing the last one.
                        int notificationID = new Random().nextInt();
                        loadPendingIntent(title, message, bitmap, notificationID, intent);
                    }
                }
            }.execute();
        } catch (Exception ex) {
        }
    }

    private void loadPendingIntent(String title, String message, Bitmap bitmap, int id, Intent intent) {
        if (intent != null) {
            // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
            // used there; older versions use FLAG_UPDATE_CURRENT.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            // Channels exist only from Android 8; the channel id here must match the one given to
            // the builder below, or the notification has no channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel(
                        "com.sytenex.radio3.NOTIFICATION_CHANNEL_ID",
                        "Notificaciones",
                        importance);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // BigTextStyle lets a long message expand past one line, and auto-cancel removes the
            // notification once it is tapped.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "com.sytenex.radio3.NOTIFICATION_CHANNEL_ID")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setStyle(
                            new NotificationCompat.BigTextStyle()
                                    .bigText(message)
                                    .setBigContentTitle(title)
                    )
                    .setAutoCancel(true)
                    .setColor(getResources().getColor(R.color.colorAccent))
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            if (bitmap != null)
                notificationBuilder.setLargeIcon(bitmap);

            notificationManager.notify(id, notificationBuilder.build());
        }
    }

    /**
     * Builds a player intent for a live item, marked live and with keep-watching saving turned
     * off. It returns null when the item or its id is null or when any step throws.
     */
    public Intent getLiveNotificationIntent(ApiItem notificationItem) {
        Intent intent = null;
        try {
            if (notificationItem != null && notificationItem.getId() != null) {
                VideoCore videoCore = new VideoCore();
                videoCore.setVideoId(notificationItem.getId());
                videoCore.setTitle(notificationItem.getTitle());
                videoCore.setSubtitle(notificationItem.getLongTitle());
                videoCore.setLive(true);
                videoCore.setImageVideoUrl(ImageUtils.getVideoLiveImageUrlResizer(notificationItem.getId()));

                intent = new Intent(Radio3FirebaseMessagingService.this, PlayerCoreActivity.class);
                try {
                    intent.putExtra("player_core.parameter_save_keep_watching", false);
                    intent.putExtra("player_core.parameter_video_core", videoCore);
                } catch (Exception e) {
                }
            }
        } catch (Exception ex) {
            // Nothing to do here, just catch the exception
        }

        return intent;
    }

    /**
     * Passes the URL through Calls.toServer, then opens a plain connection and decodes the
     * response body. It returns null on any exception, and also when decodeStream cannot read the
     * data. The finally block disconnects in every case, including after a successful return.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(Calls.toServer(imageUrl));
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (Exception e) {

            return null;


        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

}
