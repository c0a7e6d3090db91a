/*
 * Feeds hand-built RemoteMessages to the app's messaging service and inspects what
 * NotificationManager posts. Each message carries a title, text, image, source URL, type and
 * notification id. The posted notification is found by its text, and its content intent is opened
 * as an activity to check the target screen's title. Opens are counted by the test server and read
 * back from its notifications JSON, keyed by id. Turning a preference off must stop any new
 * notification from appearing.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.sytenex.radio3.Notifications.Radio3FirebaseMessagingService;
import com.sytenex.radio3.Screen.InfoScreen_;
import com.sytenex.radio3.Screen.NewsDetailScreen_;
import com.sytenex.radio3.Screen.PlayerCore.PlayerCoreActivity;
import com.sytenex.radio3.Screen.ProgramDetailScreen_;
import com.sytenex.radio3.Screen.SplashScreen_;
import com.sytenex.radio3.Storage.PreferencesManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

/**
 * A push message for a news item, an audio, a video or the live channel posts its
 * notification; opening it shows that item and reports the open to the server. Other types and
 * unknown items open the screen in front (or the start); with notifications off nothing is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Set by each test from AppHost.start and used to reach the notification service.
     */
    private Application mApp;

    private List<Notification> posted() {
        return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * The message text is Aviso plus the id, which is how receive and find pick out the posted
     * notification.
     */
    private static RemoteMessage message(String id, String type, String source) {
        return new RemoteMessage.Builder("radio3@fcm.example")
                .addData("title", "Radio 3").addData("message", "Aviso " + id)
                .addData("image", "http://img.imagehost.example/im/push-" + id).addData("source", source).addData("type", type)
                .addData("NotificationId", id).addData("BackendSendDate", "2026-12-16 10:00:00").build();
    }

    private Notification receive(String id, String type, String source) {
        RemoteMessage message = message(id, type, source);
        // A new service instance is created for every message.
        Radio3FirebaseMessagingService service = Robolectric.buildService(Radio3FirebaseMessagingService.class).create().get();
        // Messages arrive on a background thread.
        new Thread(() -> service.onMessageReceived(message)).start();
        // A one-element array so the wait lambda can hand back the notification it found.
        Notification[] notification = new Notification[1];
        assertTrue(AppHost.waitFor(() -> (notification[0] = find("Aviso " + id)) != null, 10000));
        return notification[0];
    }

    private Notification find(String text) {
        for (Notification n : posted()) {
            // String.valueOf turns a missing text into the string null, so such a notification is
            // compared without throwing and does not match.
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) return n;
        }
        return null;
    }

    /**
     * Returns the server's open count for id: 0 through optInt when the id has no entry, and -1 if
     * the request or parsing fails. The \\A delimiter reads the whole body as one token.
     */
    private static int opens(String id) {
        try (InputStream in = new URL(TestServer.start() + "/api/notificaciones.json").openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("aperturas").optInt(id);
        } catch (Exception e) {
            return -1;
        }
    }

    private void openAndCheck(Notification notification, String id, Class<?> screen, int titleView, String title) {
        assertEquals("com.sytenex.radio3.NOTIFICATION_CHANNEL_ID", notification.getChannelId());
        assertEquals("Radio 3", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(notification.getLargeIcon());
        // getSavedIntent returns the intent wrapped in the PendingIntent, which is then launched
        // directly to simulate a tap.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity shown = AppHost.open(intent);
        assertTrue(AppHost.waitFor(() -> title.equals(((TextView) shown.findViewById(titleView)).getText().toString()), 10000));
        // Showing the item must leave an open count of exactly one for this id.
        assertTrue(AppHost.waitFor(() -> opens(id) == 1, 5000));
    }

    @Test
    public void newsAudioVideoAndLiveMessagesOpenTheirItem() {
        mApp = AppHost.start();
        // Each type leads to its own screen: news to the news detail, audio to the programme
        // detail with the episode featured, and video and live to the player.
        openAndCheck(receive("n-news", "noticia", "http://api.radio.example/api/noticias/8001.json"),
                "n-news", NewsDetailScreen_.class, R.id.news_detail_title, "Los Planetas presentan disco");
        openAndCheck(receive("n-audio", "audio", "http://api.radio.example/api/audios/6001.json"),
                "n-audio", ProgramDetailScreen_.class, R.id.details_content_title, "Sesión de otoño");
        openAndCheck(receive("n-video", "video", "http://api.radio.example/api/videos/7001.json"),
                "n-video", PlayerCoreActivity.class, R.id.title, "Rocío Márquez");
        openAndCheck(receive("n-live", "directo", "http://api.radio.example/api/directos/4002.json"),
                "n-live", PlayerCoreActivity.class, R.id.title, "Radio 3 en vídeo");
    }

    @Test
    public void otherMessagesOpenTheScreenInFrontOrTheStartAndNoneWhenSwitchedOff() {
        mApp = AppHost.start();
        // An unrecognised type opens the splash screen flagged as loaded from a notification. A
        // missing type opens the splash screen too.
        Intent unknownType = shadowOf(receive("n-other", "programa", "http://api.radio.example/api/audios/6001.json").contentIntent).getSavedIntent();
        assertEquals(SplashScreen_.class.getName(), unknownType.getComponent().getClassName());
        assertTrue(unknownType.getBooleanExtra("com.sytenex.radio3.loaded_from_notification", false));
        Intent untyped = shadowOf(receive("n-untyped", null, "http://api.radio.example/api/audios/6001.json").contentIntent).getSavedIntent();
        assertEquals(SplashScreen_.class.getName(), untyped.getComponent().getClassName());

        // With the info screen in front, a news item the server cannot return opens that screen,
        // without the notification flag.
        AppHost.open(InfoScreen_.intent(mApp).get());
        Intent noItem = shadowOf(receive("n-gone", "noticia", "http://api.radio.example/api/noticias/9999.json").contentIntent).getSavedIntent();
        assertEquals(InfoScreen_.class.getName(), noItem.getComponent().getClassName());
        assertFalse(noItem.getBooleanExtra("com.sytenex.radio3.loaded_from_notification", true));

        PreferencesManager.setBoolean("com.sytenex.radio3.config_receive_notificacions", false);
        // Counted beforehand because notifications from earlier in the test stay posted.
        int shown = posted().size();
        // Delivered directly on the test thread. The two-second wait below must then find no new
        // notification.
        Robolectric.buildService(Radio3FirebaseMessagingService.class).create().get().onMessageReceived(message("n-off", "noticia", "http://api.radio.example/api/noticias/8001.json"));
        assertFalse(AppHost.waitFor(() -> posted().size() > shown, 2000));
    }
}
