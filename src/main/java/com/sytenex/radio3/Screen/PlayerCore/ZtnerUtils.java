/*
 * Turns asset ids into playable stream URLs in two steps. First a new ZtnrClient, built with
 * Blowfish encryption and a date source backed by a head-info HTTP client, resolves the asset for
 * a consumer profile: television video, radio audio, or Chromecast video or audio. Then the
 * resolved URL is requested with redirects disabled, and the Location header of a 301 or 302
 * response goes to the ZtnrListener. Each public resolve method replaces the shared urlResolver
 * field. Single-item results for local playback are posted to the UI thread through mContext cast
 * to Activity, so the constructor's context must be an Activity.
 */
package com.sytenex.radio3.Screen.PlayerCore;

import android.app.Activity;
import android.content.Context;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Utils.ArrayUtils;
import com.sytenex.radio3.Utils.InternetUtils;
import com.sytenex.ztnr.custom.MediaClientError;
import com.sytenex.ztnr.encrypt.BlowFishEncrypt;
import com.sytenex.ztnr.impl.ZtnrClient;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;
import com.sytenex.ztnr.model.Asset;
import com.sytenex.ztnr.model.Consumer;
import com.sytenex.ztnr.model.ContentType;
import com.sytenex.ztnr.repository.ZtnrDateTime;

import es.rtve.headinfolib.impl.HeadInfoHttpClient;
import es.rtve.headinfolib.interceptors.UserAgentInterceptor;

import io.reactivex.Observable;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ZtnerUtils {

    /**
     * Used to build the HTTP client and resolver and to reach the UI thread; the Context passed to
     * each resolve method is used only for the endpoint string and related checks.
     */
    private Context mContext;
    private ZtnrListener mCallback;
    /**
     * Caps how many assets one playlist request sends: a list of 10 items is cut to its first 6.
     */
    private static final int PLAYLIST_MAX_SIZE = 6;
    /**
     * Holds the client created by the most recent resolve call; each call overwrites it with a new
     * one.
     */
    public StreamUrlResolver urlResolver;


    public ZtnerUtils(Context context, ZtnrListener callback) {
        mContext = context;
        mCallback = callback;
    }

    /**
     * Builds a new instance on every call, so no state is shared between callers.
     */
    public static ZtnerUtils getInstance(Context context, ZtnrListener callback){
        return new ZtnerUtils(context, callback);
    }

    /**
     * Resolves with the RADIO3_TELEVISION consumer, then getVideoRedirect follows the redirect and
     * reports onVideoResolved on the UI thread.
     */
    public void resolveVideoUrl(Context context, String assetID) {
        Consumer consumer = Consumer.RADIO3_TELEVISION;
        Asset asset = new Asset(assetID, ContentType.VIDEO, consumer, context.getString(R.string.defaultEndpoint));
        UserAgentInterceptor userAgentInterceptor = new UserAgentInterceptor();
        HeadInfoHttpClient headinfoHttpClient = new HeadInfoHttpClient(mContext, userAgentInterceptor);
        urlResolver = new ZtnrClient(mContext, new BlowFishEncrypt(), new ZtnrDateTime(headinfoHttpClient));
        urlResolver.resolve(asset, new StreamUrlResolver.Callback() {
            @Override
            public void onResolved(String url) {
                getVideoRedirect(url);
            }

            @Override
            public void onResolvingError(MediaClientError mediaClientError) {
                mCallback.onResolvingError();
            }
        });
    }

    /**
     * When checkInternet returns false, nothing is resolved and the listener is not called at all.
     */
    public void resolveAndroidAutoAudioUrl(Context context, String assetID, boolean emisionEnDirecto) {
        if (InternetUtils.checkInternet(context,true)) {
            Consumer consumer = Consumer.RADIO3_RADIO;
            Asset asset = new Asset(assetID, ContentType.AUDIO, consumer, context.getString(R.string.defaultEndpoint));
            UserAgentInterceptor userAgentInterceptor = new UserAgentInterceptor();
            HeadInfoHttpClient headinfoHttpClient = new HeadInfoHttpClient(mContext, userAgentInterceptor);
            urlResolver = new ZtnrClient(mContext, new BlowFishEncrypt(), new ZtnrDateTime(headinfoHttpClient));
            urlResolver.resolve(asset, new StreamUrlResolver.Callback() {
                @Override
                public void onResolved(String url) {
                    obtenerRedireccionAndroidAutoUrl(url, emisionEnDirecto);
                }

                @Override
                public void onResolvingError(MediaClientError mediaClientError) {
                    mCallback.onResolvingError();
                }
            });
        }
    }

    /**
     * Reports on the resolver's callback thread with a null item and list and true as the last
     * flag. A response that is not a redirect reports nothing and returns null; an exception
     * reports onResolvingError and returns null.
     */
    private String obtenerRedireccionAndroidAutoUrl(String url, boolean emisionEnDirecto) {
        String redirectUrl = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.connect();
            conn.getInputStream();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
                    || conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                redirectUrl = conn.getHeaderField("Location");
                mCallback.onAudioResolved(redirectUrl, null, null, emisionEnDirecto, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCallback.onResolvingError();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return redirectUrl;
    }

    /**
     * Same as the five-argument form with addedToPlaylist set to false.
     */
    public void resolveAudioUrl(Context context, ApiItem audioItem, List<ApiItem> playList, boolean isLiveEmission) {
        resolveAudioUrl(context, audioItem, playList, isLiveEmission, false);
    }

    /**
     * The context is cast to MediaScreen, so it must be one. While casting is connected, the
     * Chromecast dialog is shown and the whole playlist is resolved for Chromecast, with
     * isLiveEmission passed on as saveKeepWatching; addedToPlaylist reaches the listener only on
     * the local path. The local path calls audioItem.getId(), so audioItem must be non-null there.
     */
    public void resolveAudioUrl(Context context, ApiItem audioItem, List<ApiItem> playList, boolean isLiveEmission, boolean addedToPlaylist) {
        MediaScreen mediaScreen =(MediaScreen) context;
        if (MediaScreen.isCastConnected()) {
            mediaScreen.showChromecastIndeterminateProgressDialog(true);
            resolveAudioPlaylistUrls(context, audioItem, playList, isLiveEmission, true);
        } else {
            Consumer consumer = Consumer.RADIO3_RADIO;
            Asset asset = new Asset(audioItem.getId(), ContentType.AUDIO, consumer, context.getString(R.string.defaultEndpoint));
            UserAgentInterceptor userAgentInterceptor = new UserAgentInterceptor();
            HeadInfoHttpClient headinfoHttpClient = new HeadInfoHttpClient(mContext, userAgentInterceptor);
            urlResolver = new ZtnrClient(mContext, new BlowFishEncrypt(), new ZtnrDateTime(headinfoHttpClient));
            urlResolver.resolve(asset, new StreamUrlResolver.Callback() {
                @Override
                public void onResolved(String url) {
                    obtenerRedireccionAudio(url, audioItem, playList, isLiveEmission, addedToPlaylist);
                }

                @Override
                public void onResolvingError(MediaClientError mediaClientError) {
                    mCallback.onResolvingError();
                }
            });
        }
    }

    /**
     * Uses the Chromecast video consumer. videoCore and saveKeepWatching are passed through
     * unchanged, so the listener gets them back alongside the redirected URL.
     */
    public void resolveChromeCastVideoUrl(Context context, VideoCore videoCore, final boolean saveKeepWatching) {
        Consumer consumer = Consumer.RADIO3_VIDEO_CHROMECAST;
        Asset asset = new Asset(videoCore.getVideoId(), ContentType.VIDEO, consumer, context.getString(R.string.defaultEndpoint));
        UserAgentInterceptor userAgentInterceptor = new UserAgentInterceptor();
        HeadInfoHttpClient headinfoHttpClient = new HeadInfoHttpClient(mContext, userAgentInterceptor);
        urlResolver = new ZtnrClient(mContext, new BlowFishEncrypt(), new ZtnrDateTime(headinfoHttpClient));
        urlResolver.resolve(asset, new StreamUrlResolver.Callback() {
            @Override
            public void onResolved(String url) {
                getChromeCastRedirect(videoCore, url, saveKeepWatching);
            }

            @Override
            public void onResolvingError(MediaClientError mediaClientError) {
                mCallback.onResolvingError();
            }
        });
    }

    /**
     * If the list is null or empty, a one-element list holding item is used, or an empty list when
     * item is also null. Otherwise the caller's list is used as given.
     */
    public void resolveAudioPlaylistUrls(Context context, final ApiItem item, List<ApiItem> audioItemList, final boolean saveKeepWatching, boolean isForChromecast) {
        List<ApiItem> croppedPlaylist;
        if (ArrayUtils.isNullOrEmpty(audioItemList)) {
            croppedPlaylist = new ArrayList<>();
            if (item != null) {
                croppedPlaylist.add(item);
            }
        } else {
            croppedPlaylist = audioItemList;
        }

        Consumer consumer = isForChromecast ? Consumer.RADIO3_AUDIO_CHROMECAST : Consumer.RADIO3_RADIO;
        UserAgentInterceptor userAgentInterceptor = new UserAgentInterceptor();
        HeadInfoHttpClient headinfoHttpClient = new HeadInfoHttpClient(mContext, userAgentInterceptor);

        // subList returns a view backed by the caller's list, so for a list of 8 the first 6
        // entries are used in place, without copying.
        if (croppedPlaylist.size() > PLAYLIST_MAX_SIZE) {
            croppedPlaylist = croppedPlaylist.subList(0, PLAYLIST_MAX_SIZE);
        }
        List<Asset> assetList = new ArrayList<>();
        // Null entries get no asset, so assetList can be shorter than the cropped list.
        for (ApiItem playItem : croppedPlaylist) {
            if (playItem != null) {
                Asset asset = new Asset(playItem.getId(), ContentType.AUDIO, consumer, context.getString(R.string.defaultEndpoint));
                assetList.add(asset);
            }
        }

        // A final reference is needed because croppedPlaylist may have been reassigned above, and
        // anonymous classes can capture only effectively final locals.
        final List<ApiItem> croppedPlaylistCopy = croppedPlaylist;
        urlResolver = new ZtnrClient(mContext, new BlowFishEncrypt(), new ZtnrDateTime(headinfoHttpClient));
        urlResolver.resolve(assetList, new StreamUrlResolver.Callback() {
            @Override
            public void onResolved(String url) {
                // Nothing happens unless the audio service binder exists. The redirect for item is
                // fetched and reported with no list, false and true; the binder is notified right
                // away, before the UI-thread onAudioResolved posted by obtenerRedireccionAudio has
                // run.
                if (MediaScreen.AUDIO_SERVICE_BINDER != null) {
                    obtenerRedireccionAudio(url, item, null, false, true);
                    MediaScreen.AUDIO_SERVICE_BINDER.notifyNewChromecastDataReceived(item, croppedPlaylistCopy);

                    // The progress dialogs are hidden here only when the cropped list is empty;
                    // otherwise they stay up.
                    if (ArrayUtils.isNullOrEmpty(croppedPlaylistCopy)) {
                        ((MediaScreen)mContext).showIndeterminateProgressDialog(false);
                        ((MediaScreen)mContext).showChromecastIndeterminateProgressDialog(false);
                    }
                }
            }

            @Override
            public void onResolvingError(MediaClientError mediaClientError) {
                // A single-URL error is reported only when the cropped list is empty.
                if (ArrayUtils.isNullOrEmpty(croppedPlaylistCopy)) {
                    mCallback.onResolvingError();
                }
            }
        }, new StreamUrlResolver.PlaylistCallback() {
            @Override
            public void onResolved(List<String> resolvedPlaylist, List<Asset> assetList) {
                // Gathers the ids of the assets the resolver returned, then keeps the cropped
                // items whose id is among them, in cropped order. For example, items A, B, C with
                // returned assets A and C give [A, C].
                List<String> idResolvedList = Observable.fromIterable(assetList)
                        .map(asset -> asset.getId())
                        .toList()
                        .blockingGet();
                List<ApiItem> resolvedObjTempList = Observable.fromIterable(croppedPlaylistCopy)
                        .filter(item -> idResolvedList.contains(item.getId()))
                        .toList()
                        .blockingGet();
                List<String> resolvedObjList = new ArrayList<>();
                List<ApiItem> redirectedObjList = new ArrayList<>();
                for (int i = 0; i < resolvedPlaylist.size(); i++) {
                    // Each URL is fetched synchronously on the callback thread. A URL without a
                    // redirect is dropped with its item, so the two lists passed on stay paired.
                    String urlResponse = obtenerRedireccionAudio(resolvedPlaylist.get(i));
                    if (urlResponse != null) {
                        resolvedObjList.add(urlResponse);
                        redirectedObjList.add(resolvedObjTempList.get(i));
                    }
                }
                // Called directly on the resolver's callback thread, not posted to the UI thread.
                mCallback.onAudioPlaylistResolved(resolvedObjList, redirectedObjList, saveKeepWatching);
            }

            @Override
            public void onResolvingError(MediaClientError mediaClientError) {
                mCallback.onResolvingError();
            }
        });
    }

    /**
     * getInputStream throws for error statuses such as 404 or 500, which routes them to
     * onResolvingError. Only 301 and 302 count as redirects; any other success status reports
     * nothing. The connection is closed on every path.
     */
    private void getChromeCastRedirect(final VideoCore videoCore, String url, final boolean saveKeepWatching) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.connect();
            conn.getInputStream();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
                    || conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                final String redirectUrl = conn.getHeaderField("Location");
                ((Activity) mContext).runOnUiThread(() -> mCallback.onChromeCastVideoResolved(redirectUrl, videoCore, saveKeepWatching));
            }
        } catch (Exception e) {
            mCallback.onResolvingError();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Same request pattern as getChromeCastRedirect; only the redirect URL goes to
     * onVideoResolved, posted to the UI thread.
     */
    private void getVideoRedirect(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.connect();
            conn.getInputStream();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
                    || conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                final String redirectUrl = conn.getHeaderField("Location");
                ((Activity) mContext).runOnUiThread(() -> mCallback.onVideoResolved(redirectUrl));
            }
        } catch (Exception e) {
            mCallback.onResolvingError();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Same request pattern. The item, list and both flags are passed through unchanged to
     * onAudioResolved on the UI thread, and exceptions report onResolvingError on the calling
     * thread.
     */
    private void obtenerRedireccionAudio(String url, ApiItem item, List<ApiItem> audioItemList, boolean emisionEnDirecto, boolean addedToPlaylist) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.connect();
            conn.getInputStream();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
                    || conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                final String redirectUrl = conn.getHeaderField("Location");
                ((Activity) mContext).runOnUiThread(() -> mCallback.onAudioResolved(redirectUrl, item, audioItemList, emisionEnDirecto, addedToPlaylist));
            }
        } catch (Exception e) {
            mCallback.onResolvingError();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Returns the Location of a 301 or 302 response, and null both for other responses and on any
     * exception, which is swallowed without a report. The playlist loop depends on that null to
     * drop the entry.
     */
    private String obtenerRedireccionAudio(String url) {
        String redirectUrl = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.connect();
            conn.getInputStream();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
                    || conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                redirectUrl = conn.getHeaderField("Location");
            }
        } catch (Exception e) {
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return redirectUrl;
    }

    /**
     * onVideoResolved, onChromeCastVideoResolved and the local onAudioResolved arrive on the UI
     * thread. onAudioPlaylistResolved, onResolvingError and the onAudioResolved from the Android
     * Auto path arrive on whatever thread called them.
     */
    public interface ZtnrListener {
        void onResolvingError();
        void onVideoResolved(String resolvedUrl);
        void onChromeCastVideoResolved(String resolvedUrl, VideoCore chromecastVideoCore, boolean saveKeepWatching);
        /**
         * goToLastElapsedTime receives the caller's live flag (emisionEnDirecto or
         * isLiveEmission), or false on the Chromecast single-URL path. androidAutoBandera is true
         * from the Android Auto and Chromecast single-URL paths, and addedToPlaylist otherwise.
         */
        void onAudioResolved(String resolvedUrl, ApiItem item, List<ApiItem> audioItemList, boolean goToLastElapsedTime, boolean androidAutoBandera);
        void onAudioPlaylistResolved(List<String> resolvedPlaylist, List<ApiItem> audioItemList, boolean saveKeepWatching);
    }
}
