/*
 * Base activity for the app's media screens. It keeps one audio service binder and one Casty
 * instance in static fields shared by every screen, and turns media resolved by ZtnerUtils into
 * either local playback through MultimediaLauncherUtils or a Cast queue. A typical cast hand-off
 * runs onCastStateChanged, then a playlist resolve request, then the resolution callbacks, which
 * load or append queue items and pass the same items to the service binder. Lifecycle callbacks
 * keep isPaused and isDestroyed current, and the progress dialog helpers check them before showing
 * anything. Subclasses supply mRoot, mAudioPlayerView and mMediaRouteButton, and the helpers that
 * use them check for null first.
 */
package com.sytenex.radio3.Screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.mediarouter.app.MediaRouteButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.google.android.material.snackbar.Snackbar;
import com.sytenex.radio3.Database.Tables.PodcastDownloaded;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.Season;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3App;
import com.sytenex.radio3.Screen.PlayerCore.VideoCore;
import com.sytenex.radio3.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio3.Services.Radio3AudioService;
import com.sytenex.radio3.Services.Radio3AudioServiceBinder;
import com.sytenex.radio3.Singleton.ConvivaAnalyticsSingleton;
import com.sytenex.radio3.Storage.Constants;
import com.sytenex.radio3.Storage.MemoryStorage;
import com.sytenex.radio3.Storage.PreferencesManager;
import com.sytenex.radio3.Utils.ArrayUtils;
import com.sytenex.radio3.Utils.MultimediaLauncherUtils;
import com.sytenex.radio3.Utils.ShareUtils;
import com.sytenex.radio3.Utils.StatsManagerUtils;
import com.sytenex.radio3.Widgets.AudioPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.casty.Casty;

/**
 * Implements four listener interfaces: Cast state changes, Casty connect changes, Casty session
 * updates and ZtnerUtils resolution results, so all of these callbacks arrive in this one class.
 */
public class MediaScreen extends AppCompatActivity implements CastStateListener, Casty.OnConnectChangeListener, ZtnerUtils.ZtnrListener, Casty.OnCastSessionUpdatedListener
{
    /**
     * Set to true on every resume and never cleared in this class, so it only shows that at least
     * one onResume has run.
     */
    protected boolean                   DO_ON_RESUME = false;
    /**
     * Shared by every MediaScreen instance and set only by the service connection, so a screen
     * that never binds still sees the binder bound by another one. Stopping the audio service
     * (AudioNotificationUtils.stopAudioService) sets it back to null.
     */
    public static Radio3AudioServiceBinder AUDIO_SERVICE_BINDER;
    /**
     * The class's own lifecycle flags. isDestroyed is reset to false on each resume and is
     * returned by the overridden isDestroyed().
     */
    private boolean                     isPaused, isDestroyed;
    /**
     * Static, so every screen and the static cast helpers below use whichever instance was created
     * or set last. It stays null until setupCasty runs with a route button or setCasty is called.
     */
    private static Casty                mCasty;
    /**
     * Items handed in from notifications. afterExtras acts only on mNotificationVideo.
     */
    public ApiItem                      mAudioNotificationItem, mNotificationVideo;
    public MediaRouteButton             mMediaRouteButton;
    public AudioPlayer                  mAudioPlayerView;
    private IntroductoryOverlay         mIntroductoryOverlay;
    private MaterialDialog          mChromecastProgressDialog, mIndeterminateProgressDialog;

    static boolean                      isRegisterReceiver = false;
    protected View mRoot;
    protected Radio3App mApp;

    @Override
    protected void onCreate (final Bundle pSavedInstanceState)
    {
        super.onCreate(pSavedInstanceState);
        isPaused        = false;
        isDestroyed     = false;

        mApp = ((Radio3App) this.getApplicationContext());

        // Only home and downloads screens actually bind. Other screens depend on a binder that one
        // of those screens has already stored in the static field.
        bindAudioService();

        // Casty is wired only if a subclass assigned mMediaRouteButton before this point.
        // Otherwise setupCasty does nothing and the shared mCasty keeps its previous value.
        setupCasty ();
    }

    protected ServiceConnection mServiceConnection = new ServiceConnection ()
    {
        @Override
        public void onServiceConnected (final ComponentName pClassName, final IBinder pBinder)
        {
            // The cast is unchecked, so the service must return a Radio3AudioServiceBinder.
            // Storing it statically makes it visible to every screen and to the static cast
            // helpers.
            AUDIO_SERVICE_BINDER = (Radio3AudioServiceBinder) pBinder;
        }

        @Override
        public void onServiceDisconnected (ComponentName componentName) { }
    };

    private void bindAudioService ()
    {
        // Binds only when no binder is known yet, so a second home screen reuses the stored
        // binder. BIND_AUTO_CREATE creates the service if it is not running.
        if(AUDIO_SERVICE_BINDER == null && this instanceof MainScreen ) {
            Intent intent = new Intent(this, Radio3AudioService.class);
            bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } else if(AUDIO_SERVICE_BINDER == null && this instanceof DownloadsScreen )
        {
            Intent intent = new Intent(this, Radio3AudioService.class);
            bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Unbinding is attempted by every home and downloads screen, even one that never bound or whose
     * service was already stopped. unbindService throws IllegalArgumentException for a connection
     * that was never registered, which is why exceptions are swallowed here.
     */
    private void unBoundAudioService ()
    {
        if(this instanceof MainScreen ) {
            try {
                unbindService(mServiceConnection);
            } catch (Exception e)
            {
            }

        } else if(this instanceof DownloadsScreen )
        {
            try {
                unbindService(mServiceConnection);
            } catch (Exception e)
            {
            }
        }
    }

    public void afterExtras()
    {
        // Only items of type video are launched. A null item or any other type is ignored.
        if(mNotificationVideo != null && mNotificationVideo.isType("video"))
        {
            // Lanzamos video
            MultimediaLauncherUtils.launchVodVideo(this, mNotificationVideo, null, false);
        }
    }

    public void playLiveEstructura(boolean pAutostart)
    {
        // Each link of the structure chain is null-checked. If the live asset ID is missing,
        // nothing is requested and no message or dialog appears.
        if (MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getRadio()!= null && MemoryStorage.getEstructura().getRadio().getRadioLiveAssetID() != null) {
            // A minimal item carrying only the live asset ID and the radio name is built for the
            // resolver. ZtnerUtils gets this screen as both context and listener, so the resolved
            // URL returns to this class's callbacks.
            ApiItem apiItem = new ApiItem ();
            apiItem.setId(MemoryStorage.getEstructura().getRadio().getRadioLiveAssetID());
            apiItem.setTitle(MemoryStorage.getEstructura().getRadio().getRadioName());
            ZtnerUtils.getInstance(this, this).resolveAudioUrl(this, apiItem, null, true, pAutostart);
        }
    }

    public void showSnackMessage(int pResId)
    {
        // Messages are dropped without notice when the subclass has no root view.
        if(mRoot != null) Snackbar.make(mRoot, pResId, Snackbar.LENGTH_SHORT).show();
    }

    public void showSnackMessage(String pMessage)
    {
        if(mRoot != null) Snackbar.make(mRoot, pMessage, Snackbar.LENGTH_SHORT).show();
    }

    public void showMessageDialog(int pResId)
    {
        // Not cancelable, so the user must press accept to close it.
        new MaterialDialog.Builder(this)
                .title(R.string.alert)
                .positiveText(R.string.accept)
                .content(pResId)
                .cancelable(false)
                .show();
    }

    /**
     * The dialog is built once per activity and reused. Show requests made while paused, and any
     * request after destroy, are dropped.
     */
    public void showIndeterminateProgressDialog(boolean loading)
    {
       try {
           if (!(isDestroyed()) && (!loading || !(isPaused()))) {
               if (mIndeterminateProgressDialog == null) {
                   mIndeterminateProgressDialog = new MaterialDialog.Builder(MediaScreen.this)
                           .title(R.string.loading)
                           .content(R.string.please_wait)
                           .cancelable(false)
                           .progress(true, 0)
                           .build();
               }

               // Checking isShowing makes repeated calls harmless. Two show calls leave one
               // visible dialog, and a dismiss on a hidden dialog does nothing.
               if (loading && !mIndeterminateProgressDialog.isShowing()) {
                   mIndeterminateProgressDialog.show();
               } else if (!loading && mIndeterminateProgressDialog.isShowing()) {
                   mIndeterminateProgressDialog.dismiss();
               }
           }
       } catch (Exception e)
       {
       }
    }

    /**
     * Follows the same rules as showIndeterminateProgressDialog, but uses its own dialog with a
     * cast title. This lets a cast hand-off and a general load be shown and dismissed
     * independently. Errors while showing or dismissing are swallowed.
     */
    public void showChromecastIndeterminateProgressDialog(boolean loading)
    {
        try {
            if (!(isDestroyed()) && (!loading || !(isPaused()))) {
                if (mChromecastProgressDialog == null) {
                    mChromecastProgressDialog = new MaterialDialog.Builder(MediaScreen.this)
                            .title(R.string.cast_progress_dialog)
                            .content(R.string.please_wait)
                            .cancelable(false)
                            .progress(true, 0)
                            .build();
                }

                if (loading && !mChromecastProgressDialog.isShowing()) {
                    mChromecastProgressDialog.show();
                } else if (!loading && mChromecastProgressDialog.isShowing()) {
                    mChromecastProgressDialog.dismiss();
                }
            }
        } catch (Exception e)
        {
        }
    }

    @Override
    protected void onPause()
    {
        try {
            // Backgrounding is reported to the analytics singleton only while a binder exists and
            // it holds no downloaded podcast. The try block keeps an analytics failure from
            // skipping super.onPause, which Android requires to be called.
            if(AUDIO_SERVICE_BINDER != null && AUDIO_SERVICE_BINDER.getPodcastDownloaded() == null) {
                ConvivaAnalyticsSingleton.getInstance().reportAppBackgrounded();
            }
        } catch (Exception e)
        {
        }
        super.onPause();
        // Set after super.onPause returns. From here until onResume, dialog show requests are
        // ignored, but hide requests still go through.
        isPaused = true;

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        try {
            isPaused    = false;
            isDestroyed = false;
            // Registers this screen as the app's current activity. clearActivityReferences undoes
            // this on destroy.
            mApp.setCurrentActivity(this);

            if (getAudioPlayerView() != null)
            {
                // Lets the player widget resync with the service when the screen comes back to the
                // foreground.
                getAudioPlayerView().refreshState();
            }

            DO_ON_RESUME = true;
        } catch (Exception e)
        {
        }
    }

    private void clearActivityReferences (){
        // The equality check matters when a newer screen has already resumed and registered itself
        // before this one is destroyed. Clearing unconditionally would wipe the newer screen's
        // registration.
        if (this.equals(mApp.getCurrentActivity())){
            mApp.setCurrentActivity(null);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Set first, so any dialog helper or error callback that runs during teardown sees the
        // screen as destroyed.
        isDestroyed = true;
        unBoundAudioService ();
        clearActivityReferences();

        if (mAudioPlayerView != null)
        {
            // The widget's listener is removed and the widget is unregistered from the shared
            // binder. Without this, the binder, which outlives this screen, would keep notifying
            // the destroyed screen's view.
            mAudioPlayerView.removeAudioPlayerListener();
            if (AUDIO_SERVICE_BINDER != null) AUDIO_SERVICE_BINDER.unregisterListener(mAudioPlayerView);
        }

        super.onDestroy();
    }

    protected void setupCasty()
    {
        if (mMediaRouteButton != null)
        {
            // Replacing the static instance means the most recently created screen with a route
            // button receives cast callbacks. Older screens and the static helpers then use this
            // new instance.
            mCasty = Casty.create(this, this);
            mCasty.setOnConnectChangeListener(this);

            Drawable mDrawable = getMediaRouteButtonDrawable(this);
            // Tints the remote indicator drawable read from the media route button theme before it
            // is set on the button.
            DrawableCompat.setTint(mDrawable, Color.parseColor("#886573"));

            mMediaRouteButton.setRemoteIndicatorDrawable(mDrawable);
            // Session updates are routed to onCastSessionUpdated and onCastSessionResumed in this
            // class.
            mCasty.setUpMediaRouteButton(mMediaRouteButton);

            mCasty.setOnCastSessionUpdatedListener(this);
        }
    }

    private void showIntroductoryOverlay ()
    {
        if (mMediaRouteButton != null)
        {
            // Posted to a Handler on the current thread's looper, so the overlay is built after
            // the current callback returns.
            new Handler ().post(() ->
            {
                // setSingleTime lets the Cast framework show this overlay only once. The dismiss
                // listener drops the reference afterwards.
                mIntroductoryOverlay = new IntroductoryOverlay.Builder(MediaScreen.this, mMediaRouteButton)
                        .setTitleText(R.string.chromecast_introductory_overlay)
                        .setSingleTime()
                        .setOverlayColor(R.color.colorPrimary)
                        .setOnOverlayDismissedListener(() -> {
                            mIntroductoryOverlay = null;
                        })
                        .build();
                mIntroductoryOverlay.show();
            });
        }
    }

    private Drawable getMediaRouteButtonDrawable(Context context)
    {
        TypedArray mediaRouteButtonStyle = new ContextThemeWrapper(context, R.style.Theme_MediaRouter).obtainStyledAttributes(null, androidx.mediarouter.R.styleable.MediaRouteButton, R.attr.mediaRouteButtonStyle, 0);
        // Index of the remote indicator drawable within the MediaRouteButton styleable
        Drawable drawable = mediaRouteButtonStyle.getDrawable(2);
        // A TypedArray must be recycled after use. The drawable read from it stays usable.
        mediaRouteButtonStyle.recycle();

        return drawable;
    }

    public Casty getCasty (){
        return mCasty;
    }

    @Override
    public void onCastStateChanged (int state)
    {
        if (AUDIO_SERVICE_BINDER != null)
        {
            // Any state other than NO_DEVICES_AVAILABLE asks for the introductory overlay,
            // including connecting and connected.
            if(CastState.NO_DEVICES_AVAILABLE != state)
            {
                showIntroductoryOverlay ();
            }

            // Local audio is handed to the receiver only when the local player was set to play at
            // the moment of connection.
            if(state == CastState.CONNECTED && AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady())
            {
                boolean autoplay = PreferencesManager.getBoolean("com.sytenex.radio3.config_autoplay", true);
                // The condition reduces to: the receiver is not playing, or the autoplay
                // preference is true (default true). Example: if the receiver is already playing
                // and autoplay is off, the else branch adopts the receiver's media instead of
                // replacing it.
                if (!mCasty.getPlayer().isPlaying() || (mCasty.getPlayer().isPlaying() && autoplay))
                {
                    // The item and playlist are read before pausing. Listeners are notified and
                    // playWhenReady is cleared so local audio stops while the URLs resolve. The
                    // cast dialog stays up until a resolution callback dismisses it.
                    ApiItem item = AUDIO_SERVICE_BINDER.getAudioItem();
                    List<ApiItem> items = AUDIO_SERVICE_BINDER.getAudioPlayList();
                    AUDIO_SERVICE_BINDER.notifyPauseListeners();
                    AUDIO_SERVICE_BINDER.getAudioPlayer().setPlayWhenReady(false);
                    showChromecastIndeterminateProgressDialog(true);
                    // The resolved URLs come back through this screen's listener callbacks, which
                    // fill the cast queue and close the dialog.
                    ZtnerUtils.getInstance(this, this).resolveAudioPlaylistUrls(this, item, items, false, true);
                } else
                {
                    this.handleMediaReceivedFromChromecast(mCasty.getCastSession());
                }

            } else if(state == CastState.CONNECTED)
            {
                // When connected while local audio is not set to play, the screen mirrors whatever
                // the receiver is already playing.
                this.handleMediaReceivedFromChromecast(mCasty.getCastSession());
            }
        }
    }

    private void handleMediaReceivedFromChromecast (CastSession session)
    {
        // Runs only while the receiver is playing. The current session is read from mCasty.
        if (mCasty.getPlayer() != null && mCasty.getPlayer().isPlaying())
        {
            RemoteMediaClient remoteMediaClient = mCasty.getCastSession().getRemoteMediaClient();
            remoteMediaClient.getMediaQueue().getItemAtIndex(0);

            // Each ApiItem is rebuilt from the custom data JSON attached to its queue item when
            // onAudioResolved or onAudioPlaylistResolved queued it.
            ApiItem apiItem = ApiItem.fromJson(remoteMediaClient.getCurrentItem().getCustomData());
            int queueCount  = remoteMediaClient.getMediaQueue().getItemCount();
            List<ApiItem> items = new ArrayList<>();

            // Queue items the media queue has not fetched yet come back null and are skipped, so
            // the list can be shorter than queueCount.
            for (int i = 0 ; i < queueCount ; i ++ )
            {
                MediaQueueItem item = remoteMediaClient.getMediaQueue().getItemAtIndex(i);
                if (item != null) items.add(ApiItem.fromJson(item.getCustomData()));
            }

            // The service receives the current item and the rebuilt queue, so local playback state
            // reflects what the receiver is playing.
            AUDIO_SERVICE_BINDER.notifyNewChromecastDataReceived(apiItem, items);
        }
    }

    @Override
    public void onConnected () { }

    @Override
    public void onDisconnected () { }

    @Override
    public void onResolvingError ()
    {
        // Checked again inside the runnable because the screen can be destroyed between posting
        // and running, and showing a dialog on a destroyed activity fails.
        if(!(isDestroyed))
        {
            runOnUiThread(() ->
            {
                if(!(isDestroyed))
                {
                    String alert = MediaScreen.this.getResources().getString(R.string.alert);
                    String error = MediaScreen.this.getResources().getString(R.string.multimedia_error);
                    String accept = MediaScreen.this.getResources().getString(R.string.accept);
                    AlertDialog.Builder builder = new AlertDialog.Builder(MediaScreen.this);
                    // The positive button has an empty action, so pressing it only closes the
                    // dialog.
                    builder.setTitle(alert).setMessage(error).setCancelable(false).setPositiveButton(accept, (dialogInterface, i) -> { }).show();
                }
            });
        }
    }

    @Override
    public void onAudioResolved(String url, ApiItem item, List<ApiItem> pItems, boolean isLive, boolean pAutoStart)
    {
        // Without a binder nothing is played, and neither progress dialog is dismissed.
        if (AUDIO_SERVICE_BINDER != null)
        {
            // Any open player activity is finalized first, whether playback goes to the receiver
            // or stays local.
            if (Constants.LAST_PLAYER_CORE_ACTIVITY_OPEN != null) Constants.LAST_PLAYER_CORE_ACTIVITY_OPEN.finalizePlayer();
            if (mCasty != null && mCasty.isConnected()) //is CAST
            {
                // Local audio is paused only if it is set to play, so the phone and the receiver
                // do not play at the same time.
                if(AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady())
                {
                    AUDIO_SERVICE_BINDER.pause();
                }

                MediaMetadata mediaMetadata = new MediaMetadata();
                mediaMetadata.putString(MediaMetadata.KEY_TITLE, item.getTitle());
                mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, item.getAnteTitle());

                if (item.getImageSEO() != null)
                {
                    mediaMetadata.addImage(new WebImage(Uri.parse(item.getImageSEO())));
                }

                // In the cast branch the content type is always audio/mp3 and the stream type is
                // always buffered, regardless of isLive.
                MediaInfo mediaInfo = new MediaInfo.Builder(url)
                        .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                        .setContentType("audio/mp3")
                        .setMetadata(mediaMetadata)
                        .build();

                // The custom data carries the item's JSON so handleMediaReceivedFromChromecast can
                // rebuild the item later.
                MediaQueueItem mediaQueueItem = new MediaQueueItem.Builder(mediaInfo)
                        .setAutoplay(true)
                        .setCustomData(item.createJSONObject()).build();

                runOnUiThread(() ->
                {
                    MediaQueueItem[] mediaQueueItems = new MediaQueueItem[1];
                    mediaQueueItems[0] = mediaQueueItem;
                    // queueLoad replaces the receiver's queue with this single item, starting at
                    // index 0 and position 0. It runs on the UI thread because Cast's remote media
                    // client must be used from the main thread.
                    if (mCasty.getPlayer()!= null && mCasty.getPlayer().getRemoteMediaClient() != null) mCasty.getPlayer().getRemoteMediaClient().queueLoad(mediaQueueItems, 0,0, null);
                });

                AUDIO_SERVICE_BINDER.notifyNewChromecastDataReceived(item, pItems);
                // An empty Season is passed because audio items here have no season.
                StatsManagerUtils.sendRFStats(this, item, new Season(),"chromecast",AUDIO_SERVICE_BINDER.isAudioLive());
            } else
            {
                // In the local branch, live audio first passes the autostart flag to the service.
                // On-demand audio also receives the playlist.
                if(isLive)
                {
                    AUDIO_SERVICE_BINDER.setIsAutostartEnabled(pAutoStart);
                    MultimediaLauncherUtils.launchLiveAudio(this, url, item);
                } else
                {
                    MultimediaLauncherUtils.launchVodAudio(this, url, item, pItems);
                }
            }

            // Both dialogs are dismissed because this callback can follow a cast hand-off, which
            // shows the cast dialog, or a normal load, which shows the general one.
            showChromecastIndeterminateProgressDialog(false);
            showIndeterminateProgressDialog(false);
        }
    }

    @Override
    public void onChromeCastVideoResolved(String pUrl, VideoCore pVideoCore, boolean pIsStartPlayback)
    {
        if (Constants.LAST_PLAYER_CORE_ACTIVITY_OPEN != null) Constants.LAST_PLAYER_CORE_ACTIVITY_OPEN.finalizePlayer();
        // Nothing is loaded without a video or a binder, but the cast dialog is still dismissed
        // below.
        if (pVideoCore != null && AUDIO_SERVICE_BINDER != null)
        {
            MediaMetadata mediaMetadata = new MediaMetadata();
            mediaMetadata.putString(MediaMetadata.KEY_TITLE, pVideoCore.getTitle());
            mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, pVideoCore.getSubtitle());

            if (pVideoCore.getImageVideoUrl() != null)
            {
                mediaMetadata.addImage(new WebImage(Uri.parse(pVideoCore.getImageVideoUrl())));
            }

            if(pVideoCore.getSubtitlesUrl() != null && !pVideoCore.getSubtitlesUrl().isEmpty())
            {
                // A single text track with id 0 is attached only when the subtitles URL is
                // non-empty. It is in SubRip format, tagged es-ES, and carries a localized name.
                MediaTrack castSpanishSubtitle = new MediaTrack.Builder(0,MediaTrack.TYPE_TEXT)
                        .setContentId(pVideoCore.getSubtitlesUrl())
                        .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                        .setContentType("application/x-subrip")
                        .setLanguage(new Locale("es", "ES"))
                        .setName(getString(R.string.spanish))
                        .build();

                List<MediaTrack> mTracksMediaCast = new ArrayList<>();
                mTracksMediaCast.add(castSpanishSubtitle);

                // Live videos use STREAM_TYPE_LIVE and all others use buffered. Either way the
                // content type is video/mp4.
                MediaInfo mediaInfo = new MediaInfo.Builder (pUrl)
                        .setStreamType(pVideoCore.isLive() ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED)
                        .setContentType("video/mp4")
                        .setMetadata(mediaMetadata)
                        .setMediaTracks(mTracksMediaCast)
                        .build();
                // Asks Casty to load the media with autoplay on, from position 0.
                mCasty.getPlayer().loadMediaAndPlay(mediaInfo, true, 0);
            } else
            {
                MediaInfo mediaInfo = new MediaInfo.Builder (pUrl)
                        .setStreamType(pVideoCore.isLive() ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED)
                        .setContentType("video/mp4")
                        .setMetadata(mediaMetadata)
                        .build();
                mCasty.getPlayer().loadMediaAndPlay(mediaInfo, true, 0);
            }
            // Video has no playlist, so the service is given null for it.
            AUDIO_SERVICE_BINDER.notifyNewChromecastDataReceived(pVideoCore.getVideoItem(), null);
            StatsManagerUtils.sendRFStats(this, pVideoCore.getVideoItem(), pVideoCore.getSeason(),"chromecast",AUDIO_SERVICE_BINDER.isAudioLive());
        }

        showChromecastIndeterminateProgressDialog(false);
    }

    @Override
    public void onAudioPlaylistResolved(List<String> urls, List<ApiItem> pItems, boolean isLive)
    {
        // If either list is null or empty, nothing is queued, but both dialogs are still dismissed
        // below.
        if(!(ArrayUtils.isNullOrEmpty(urls)) && !(ArrayUtils.isNullOrEmpty(pItems)))
        {
            if (mCasty != null && mCasty.isConnected()) //is CAST
            {
                runOnUiThread(() ->
                {
                    // urls and pItems are parallel lists: pItems.get(i) plays urls.get(i). urls
                    // must therefore hold at least as many entries as pItems.
                    for (int i=0; i < pItems.size(); i++)
                    {
                        ApiItem item = pItems.get(i);
                        String url   = urls.get(i);
                        // The program info title is preferred and anteTitle is the fallback, while
                        // the item title becomes the subtitle. Example: a program titled A with an
                        // episode titled B gives title A and subtitle B.
                        String title = (item.getProgramInfo() != null && item.getProgramInfo().getTitle() != null ) ? item.getProgramInfo().getTitle() : item.getAnteTitle();

                        MediaMetadata mediaMetadata = new MediaMetadata();
                        mediaMetadata.putString(MediaMetadata.KEY_TITLE, title);
                        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, item.getTitle());

                        if (item.getImageSEO() != null)
                        {
                            mediaMetadata.addImage(new WebImage(Uri.parse(item.getImageSEO())));
                        }

                        MediaInfo mediaInfo = new MediaInfo.Builder(url)
                                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                                .setContentType("audio/mp3")
                                .setMetadata(mediaMetadata)
                                .build();

                        // Unlike the single item in onAudioResolved, no autoplay flag is set here,
                        // because these items are appended behind it.
                        MediaQueueItem mediaQueueItem = new MediaQueueItem.Builder(mediaInfo)
                                .setCustomData(item.createJSONObject()).build();

                        // Each item is added to the end of the receiver's queue in list order.
                        // Items are skipped without notice while the remote client is unavailable.
                        if (mCasty != null && mCasty.getPlayer()!= null && mCasty.getPlayer().getRemoteMediaClient() != null) mCasty.getPlayer().getRemoteMediaClient().queueAppendItem(mediaQueueItem, null);
                    }
                });
            }
        }

        showIndeterminateProgressDialog(false);
        showChromecastIndeterminateProgressDialog(false);
    }

    public void playPodcastDownloaded(PodcastDownloaded pPodcastDownloaded, String pUrlReady, List<PodcastDownloaded> pList)
    {
        // Delegates to MultimediaLauncherUtils with the ready URL and the full download list.
        MultimediaLauncherUtils.launchPodcastAudio(this, pPodcastDownloaded, pUrlReady, pList);
    }

    public AudioPlayer getAudioPlayerView ()
    {
        return mAudioPlayerView;
    }

    @Override
    public boolean isDestroyed()
    {
        return isDestroyed;
    }

    public boolean isPaused()
    {
        return isPaused;
    }

    public int getActionBarHeight()
    {
        final TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        // Returns 0 when the theme does not define actionBarSize. Example: 56dp at density 3.0
        // converts to 168 pixels.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    @Override
    public void onVideoResolved(String pUrl) { }

    @Override
    public void onCastSessionUpdated(CastSession castSession) {
        //Cuando en chromecast se deslogea
        if (castSession == null)
        {
            // A null session restarts the live stream locally, with autostart passed as false.
            playLiveEstructura(false);
        }
    }

    @Override
    public void onCastSessionResumed(CastSession castSession)
    {
        // The resumed session's current media is adopted into the service.
        if (castSession != null) {
            handleMediaReceivedFromChromecast(castSession);
        }
    }

    public static boolean isCastConnected()
    {
        // The static helpers below read the shared mCasty, so they reflect the instance that was
        // set most recently.
        return mCasty != null && mCasty.isConnected();
    }

    public static void castPlay()
    {
        if (AUDIO_SERVICE_BINDER != null)
        {
            if (mCasty != null && mCasty.getPlayer() != null)
            {
                // The receiver is told to play first, and then the service binder records the same
                // state.
                mCasty.getPlayer().play();
                AUDIO_SERVICE_BINDER.castPlay();
            }
        }
    }

    public static void castPause()
    {
        if (AUDIO_SERVICE_BINDER != null)
        {
            if (mCasty != null && mCasty.getPlayer() != null)
            {
                // Mirrors castPlay: the receiver pauses first, then the binder records the pause.
                mCasty.getPlayer().pause();
                AUDIO_SERVICE_BINDER.castPause();
            }
        }
    }

    public static void startCastExpandedController ()
    {
        if (mCasty != null) mCasty.onMediaLoaded();
    }

    public static boolean isCastPlaying()
    {
        if (isCastConnected())
        {
            // Reached only when connected, so mCasty is non-null here.
            return mCasty.getPlayer().isPlaying();
        }

        return false;
    }

    public static boolean isCastPaused()
    {
        if (isCastConnected())
        {
            return mCasty.getPlayer().isPaused();
        }

        return false;
    }

    public static boolean castHasContent()
    {
        if (isCastConnected())
        {
            // Buffering, paused and playing all count as having content. An idle receiver, or no
            // connection, returns false.
            return mCasty.getPlayer().isBuffering() || mCasty.getPlayer().isPaused() || mCasty.getPlayer().isPlaying();
        }

        return false;
    }

    public static void setCasty(Casty mCasty)
    {
        // Replaces the shared instance seen by every screen and static helper. Passing null makes
        // isCastConnected return false.
        MediaScreen.mCasty = mCasty;
    }

    public void shareLiveItem (ApiItem pItem)
    {
        if (pItem != null)
        {
            // Live sharing adds the binder's current audio title, so the binder must already be
            // set. A null item shows the share error dialog instead.
            ShareUtils.shareMediaItem(this, pItem, AUDIO_SERVICE_BINDER.getAudioTitle().toString());
        } else  showMessageDialog(R.string.error_share);
    }

    public void shareItem (ApiItem pItem)
    {
        if (pItem != null)
        {
            // A null item shows the share error dialog instead of sharing.
            ShareUtils.shareMediaItem(this, pItem);
        } else showMessageDialog(R.string.error_share);
    }

    public void shareItem (PodcastDownloaded pItem)
    {
        if (pItem != null)
        {
            ShareUtils.shareMediaItem(this, pItem);
        } else showMessageDialog(R.string.error_share);
    }

    public void sendOpenNotification (String pTitle, String pSubtitle, String pUrl)
    {
        // Forwards the notification details unchanged to Calls.
        Calls.sendOpenNotification(pTitle, pSubtitle, pUrl);
    }
}
