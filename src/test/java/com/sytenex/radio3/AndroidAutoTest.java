package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaBrowserCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Services.AndroidAuto.AndroidAutoMusicServiceBrowser;
import com.sytenex.radio3.Singleton.PodcastDownloader;
import com.sytenex.radio3.Utils.PodcastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A car connects a media browser to the Android Auto service (Robolectric binds it in this
 * process), browses its root, latest, most popular and downloads lists, searches, and plays an
 * item through the session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidAutoTest.CarSide.class)
public class AndroidAutoTest {

    /**
     * The system's side of a media session in this process, which Robolectric does not have: it
     * hands the car's commands to the session and keeps what the session publishes.
     */
    @Implements(MediaSession.class)
    public static class CarSide extends ShadowMediaSession {
        static final Map<MediaSession.Token, CarSide> SESSIONS = new HashMap<>();
        @RealObject
        private MediaSession mSession;
        PlaybackState mState;
        MediaMetadata mMetadata;

        @Implementation
        protected void setCallback(MediaSession.Callback callback, Handler handler) {
            SESSIONS.put(mSession.getSessionToken(), this);
            Shadow.directlyOn(mSession, MediaSession.class, "setCallback", from(MediaSession.Callback.class, callback), from(Handler.class, handler));
        }

        @Implementation
        protected void setPlaybackState(PlaybackState state) {
            mState = state;
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            mMetadata = metadata;
        }

        /** dispatchPlayFromMediaId or dispatchPlayFromSearch, as the system calls them for the car. */
        void play(String dispatch, String mediaIdOrQuery) {
            ReflectionHelpers.callInstanceMethod(mSession, dispatch,
                    from(MediaSessionManager.RemoteUserInfo.class, new MediaSessionManager.RemoteUserInfo("car.example", 0, 0)),
                    from(String.class, mediaIdOrQuery), from(Bundle.class, null));
        }

        boolean playing(String title) {
            return mState != null && mState.getState() == PlaybackState.STATE_PLAYING && mMetadata != null && title.equals(mMetadata.getString(MediaMetadata.METADATA_KEY_TITLE));
        }
    }

    private final Map<String, List<String>> mLists = new HashMap<>();

    private List<String> browse(MediaBrowserCompat browser, String parentId) {
        browser.subscribe(parentId, new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parent, List<MediaBrowserCompat.MediaItem> children) {
                List<String> items = new ArrayList<>();
                for (MediaBrowserCompat.MediaItem item : children) {
                    items.add((item.isPlayable() ? "" : "+") + item.getMediaId() + " " + item.getDescription().getTitle());
                }
                mLists.put(parent, items);
            }
        });
        assertTrue(parentId, AppHost.waitFor(() -> mLists.containsKey(parentId), 10000));
        return mLists.get(parentId);
    }

    @Test
    public void browseSearchAndPlay() {
        Application app = AppHost.start();
        // An episode downloaded earlier on the phone.
        PodcastDownloader.getInstance().downloadPodcast(Calls.getAudioItem("6004"), Robolectric.buildActivity(MediaScreen.class).get());
        assertTrue(AppHost.waitFor(() -> PodcastUtils.existPodcastDownloadedFileAndDatabase(app, "6004"), 10000));

        // The car binds the service; the app's phone screens never ran in this process.
        ComponentName name = new ComponentName(app, AndroidAutoMusicServiceBrowser.class);
        AndroidAutoMusicServiceBrowser service = Robolectric.buildService(AndroidAutoMusicServiceBrowser.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        boolean[] connected = new boolean[1];
        MediaBrowserCompat browser = new MediaBrowserCompat(app, name, new MediaBrowserCompat.ConnectionCallback() {
            @Override
            public void onConnected() {
                connected[0] = true;
            }
        }, null);
        browser.connect();
        assertTrue(AppHost.waitFor(() -> connected[0], 10000));
        assertEquals("ROOT", browser.getRoot());
        assertTrue(browser.getExtras().getBoolean("android.media.browse.SEARCH_SUPPORTED"));

        // The live radio plays from the root; folders (+) open lists whose ids are the audios' ids,
        // or for downloads the file's path.
        assertEquals("[4001 Radio 3, +LAST_PODCAST Últimos podcasts, +TOP-POPULAR Lo más escuchado, +DOWNLOADS Mis descargas]",
                browse(browser, "ROOT").toString());
        assertEquals("[6007 Entrevista: el festival de otoño, 6008 El martes en la radio, 6005 Fragmento en directo]",
                browse(browser, "LAST_PODCAST").subList(0, 3).toString());
        assertEquals("[6004 Entrevista con Los Planetas, 6003 Nuevos grupos, 6001 Sesión de otoño]",
                browse(browser, "TOP-POPULAR").subList(0, 3).toString());
        String download = PodcastUtils.getPodcastDownloadedFilePath(app, "6004");
        assertEquals("[" + download + " Entrevista con Los Planetas]", browse(browser, "DOWNLOADS").toString());

        List<String> found = new ArrayList<>();
        browser.search("disco", null, new MediaBrowserCompat.SearchCallback() {
            @Override
            public void onSearchResult(String query, Bundle extras, List<MediaBrowserCompat.MediaItem> items) {
                for (MediaBrowserCompat.MediaItem item : items) found.add(item.getMediaId() + " " + item.getDescription().getTitle());
            }
        });
        assertTrue(AppHost.waitFor(() -> !found.isEmpty(), 10000));
        // "disco" names one programme, Disco Grande: its episodes.
        assertEquals("[6005 Fragmento en directo, 6004 Entrevista con Los Planetas, 6003 Nuevos grupos, 6002 Especial jazz, 6001 Sesión de otoño]",
                found.toString());
        // A search that names nothing answers with an empty list.
        List<List<MediaBrowserCompat.MediaItem>> none = new ArrayList<>();
        browser.search("zarzuela", null, new MediaBrowserCompat.SearchCallback() {
            @Override
            public void onSearchResult(String query, Bundle extras, List<MediaBrowserCompat.MediaItem> items) {
                none.add(items);
            }
        });
        assertTrue(AppHost.waitFor(() -> !none.isEmpty(), 10000));
        assertTrue(none.get(0).isEmpty());

        // The car plays a search result.
        CarSide car = CarSide.SESSIONS.get((MediaSession.Token) browser.getSessionToken().getToken());
        car.play("dispatchPlayFromMediaId", "6001");
        assertTrue(AppHost.waitFor(() -> car.playing("Sesión de otoño"), 10000));
        // A download plays from its file.
        car.play("dispatchPlayFromMediaId", download);
        assertTrue(AppHost.waitFor(() -> car.playing("Entrevista con Los Planetas"), 10000));
        // Spoken requests: a programme's name plays its latest episode, nothing named plays the live radio.
        car.play("dispatchPlayFromSearch", "madrugada");
        assertTrue(AppHost.waitFor(() -> car.playing("Madrugada de otoño"), 10000));
        car.play("dispatchPlayFromSearch", "");
        assertTrue(AppHost.waitFor(() -> car.playing("Radio 3"), 10000));
    }
}
