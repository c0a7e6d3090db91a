/*
 * A mini audio player bar that drives the shared player owned by the audio service binder held in
 * MediaScreen, and mirrors its state on screen. playAudio builds a progressive or HLS source from
 * the downloaded path or the stream URI, prepares it, and sets up a media session. Player state
 * callbacks, binder play/pause/reset/destroy callbacks and live now-playing updates then refresh
 * the title, image, play button and seek bar. While an on-demand item plays, a one-second ticker
 * reports listening milestones and a five-second timer saves the resume position. Static fields
 * such as isLoading, the media session and the save timer are shared by every instance.
 */
package com.sytenex.radio3.Widgets;

import static android.text.Html.fromHtml;
import static com.sytenex.radio3.Screen.MediaScreen.AUDIO_SERVICE_BINDER;
import static com.sytenex.radio3.Storage.Constants.LAST_PLAYER_CORE_ACTIVITY_OPEN;
import static java.lang.String.format;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Spanned;
import android.text.SpannedString;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.sytenex.radio3.Database.Tables.KeepWatching;
import com.sytenex.radio3.Database.Tables.PodcastDownloaded;
import com.sytenex.radio3.Interfaces.IOnAudioPlayerStatusListener;
import com.sytenex.radio3.Notifications.AudioNotificationUtils;
import com.sytenex.radio3.ParseObjects.NowAndNext.Programa;
import com.sytenex.radio3.ParseObjects.NowPlaying.Artists;
import com.sytenex.radio3.ParseObjects.NowPlaying.NowPlaying;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.Season;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3App;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Screen.AudioPlayerExpandedScreen;
import com.sytenex.radio3.Screen.AudioPlayerExpandedScreen_;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio3.Singleton.ConvivaAnalyticsSingleton;
import com.sytenex.radio3.Storage.MemoryStorage;
import com.sytenex.radio3.Storage.PreferencesManager;
import com.sytenex.radio3.Utils.ImageUtils;
import com.sytenex.radio3.Utils.InternetUtils;
import com.sytenex.radio3.Utils.KeepWatchingUtils;
import com.sytenex.radio3.Utils.LogUtils;
import com.sytenex.radio3.Utils.PodcastUtils;
import com.sytenex.radio3.Utils.StatsManagerUtils;
import com.sytenex.radio3.Utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

/**
 * Acts as the binder's status listener, the player's event listener, the click handler for the bar
 * and the seek bar's listener, so one instance gets events from all four sources.
 */
public class AudioPlayer extends RelativeLayout
    implements IOnAudioPlayerStatusListener, View.OnClickListener, Player.EventListener,
    SeekBar.OnSeekBarChangeListener {

  /**
   * Static, so the flag is shared by every bar. playAudio sets it, and refreshState, the first
   * READY state and onPlayerError clear it. While it is set, clicks on the bar and the play button
   * do nothing.
   */
  public static boolean isLoading;

  private MaterialDialog mErrorDialog = null;
  private Context mContext;
  public View mRoot;

  public android.widget.ImageView mImage;
  public TextView mTitle;
  public TextView mSubtitle;
  public ImageView mBtn;
  public SeekBar mProgress;
  public TextView mLiveText;
  public View mInLiveLayout;
  /**
   * Marks that the current item has reached its first READY state. It stops the READY setup from
   * running twice, and STATE_ENDED is only handled while it is true, so each prepared item is
   * handled once.
   */
  private boolean isMediaPlayerIsPrepared = false;

  private Disposable mProgressRunnable;
  private static Disposable mTimerDisposable;
  /**
   * Static, so one session is shared across all bars. playAudio releases the old session and
   * replaces it on every new play.
   */
  private static MediaSessionCompat mMediaSession;
  private static MediaSessionConnector mMediaSessionConnector;

  public AudioPlayer(Context context) {
    super(context);
  }

  public AudioPlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AudioPlayer(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Must run after the view fields are assigned, because it sets listeners on mRoot and mProgress.
   * The application context is kept, and later code casts it to the app class to reach the current
   * activity.
   */
  public void init() {
    mContext = getContext();
    if (mContext != null) {
      mContext = mContext.getApplicationContext();
    }

    // If the shared player is already set to play, the item counts as prepared, so the first-ready
    // setup in onPlayerStateChanged will not run again for it.
    if (AUDIO_SERVICE_BINDER != null && AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady()) {
      isMediaPlayerIsPrepared = true;
    }

    mRoot.setOnClickListener(this);
    mProgress.setOnSeekBarChangeListener(this);
  }

  public void playAudio() {
    if (AUDIO_SERVICE_BINDER != null) {

      resetView();

      try {
        // The flag is cleared so the next READY state runs the first-ready setup, such as the
        // resume seek, for the new item.
        isMediaPlayerIsPrepared = false;
        AUDIO_SERVICE_BINDER.registerListener(this);
        // The listener is removed before it is added below, so this bar is registered with the
        // player only once even when playAudio runs many times.
        AUDIO_SERVICE_BINDER.getAudioPlayer().removeListener(this);

        // These parameters set the specific audio attributes that the exoplayer sets.
        AudioAttributes builder =
            new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .build();

        // let the player handle audio focus
        AUDIO_SERVICE_BINDER.getAudioPlayer().setAudioAttributes(builder, true);
        AUDIO_SERVICE_BINDER.getAudioPlayer().addListener(this);
        // Connects a media session to the player.
        if (mMediaSessionConnector != null) {
          // The old connector is detached from the player before its session is released, so it
          // stops sending player events to a released session.
          mMediaSessionConnector.setPlayer(null);
        }
        if (mMediaSession != null) {
          mMediaSession.release();
        }
        mMediaSession = new MediaSessionCompat(mContext, "RTVE_RADIO3_AUDIOMS");
        mMediaSessionConnector = new MediaSessionConnector(mMediaSession);
        mMediaSessionConnector.setPlayer(AUDIO_SERVICE_BINDER.getAudioPlayer());

        // A downloaded podcast with a path takes priority over the stream URI. It always starts
        // playing, while a stream follows the autostart setting.
        if (AUDIO_SERVICE_BINDER.getPodcastDownloaded() != null
            && AUDIO_SERVICE_BINDER.getPodcastDownloadedPath() != null) {

          isLoading = true;
          DefaultBandwidthMeter bandwidthMeter =
              new DefaultBandwidthMeter.Builder(mContext).build();
          DefaultDataSourceFactory dataSourceFactory =
              new DefaultDataSourceFactory(mContext,
                  Util.getUserAgent(mContext, "Exo2"), bandwidthMeter);
          BaseMediaSource source;
          // The source type is picked by a substring test. A path containing "m3u8", such as
          // ".../master.m3u8", gets an HLS source, and anything else is read as a single
          // progressive file.
          if (!MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloadedPath().contains("m3u8")) {
            source =
                new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri
                    .parse(AUDIO_SERVICE_BINDER.getPodcastDownloadedPath()));
          } else {
            source =
                new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri
                    .parse(AUDIO_SERVICE_BINDER.getPodcastDownloadedPath()));
          }
          // This method is used to start playing.
          AUDIO_SERVICE_BINDER.getAudioPlayer().prepare(source);
          AUDIO_SERVICE_BINDER.getAudioPlayer().setPlayWhenReady(true);
          AUDIO_SERVICE_BINDER.notifyPlayListeners();
          setInfo();
        } else if (AUDIO_SERVICE_BINDER.getAudioUri() != null
            && !AUDIO_SERVICE_BINDER.getAudioUri().isEmpty()) {
          // let know that is loading
          isLoading = true;
          // Generates the URI @String and the source.

          DefaultBandwidthMeter bandwidthMeter =
              new DefaultBandwidthMeter.Builder(mContext).build();
          DefaultDataSourceFactory dataSourceFactory =
              new DefaultDataSourceFactory(mContext,
                  Util.getUserAgent(mContext, "Exo2"), bandwidthMeter);
          BaseMediaSource source;
          if (!AUDIO_SERVICE_BINDER.getAudioUri().contains("m3u8")) {
            source =
                new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri
                    .parse(AUDIO_SERVICE_BINDER.getAudioUri()));
          } else {
            source =
                new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri
                    .parse(AUDIO_SERVICE_BINDER.getAudioUri()));
          }

          // Only the streamed branch reports analytics. Any earlier session is ended first, then a
          // new one is built on the player and the request is reported with the URI, item and live
          // flag.
          ConvivaAnalyticsSingleton.getInstance().reportPlaybackEnded();
          ConvivaAnalyticsSingleton.getInstance()
              .initConvivaAnalytics(mContext.getApplicationContext());
          ConvivaAnalyticsSingleton.getInstance()
              .buildVideoAnalytics(mContext.getApplicationContext(), AUDIO_SERVICE_BINDER.getAudioPlayer());
          ConvivaAnalyticsSingleton.getInstance()
              .reportPlaybackRequested(mContext.getApplicationContext(),
                  AUDIO_SERVICE_BINDER.getAudioUri(), AUDIO_SERVICE_BINDER.getAudioItem(),
                  AUDIO_SERVICE_BINDER.isAudioLive());

          // This method is used to start things.
          AUDIO_SERVICE_BINDER.getAudioPlayer().prepare(source);
          AUDIO_SERVICE_BINDER.getAudioPlayer().setPlayWhenReady(AUDIO_SERVICE_BINDER.isIsAutostartEnabled());
          AUDIO_SERVICE_BINDER.notifyPlayListeners();
          // With autostart, the bar shows the item's info right away. Without it, refreshState
          // draws the paused state and registers the listeners.
          if (AUDIO_SERVICE_BINDER.isIsAutostartEnabled()) {
            setInfo();
          } else {
            refreshState();
          }
        }
      } catch (Exception e) {
        // Any failure while building or preparing is sent to the error path with a null error. The
        // stats call below still runs afterwards.
        onPlayerError(null);
        LogUtils.e("AUDIO_PLAYER", "No se puede reproducir el audio: " + e.getMessage());
      }
      StatsManagerUtils.sendRFStats(mContext,
          AUDIO_SERVICE_BINDER.getAudioItem(),
          new Season(),
          "start",
          AUDIO_SERVICE_BINDER.isAudioLive());
    }
  }

  /**
   * Fills the bar from the binder's current title, subtitle, image and live title. If the image
   * fails to load, a resized program image keyed by the item's program id is loaded instead, or by
   * an empty id when there is no item.
   */
  private void setInfo() {
    mTitle.setText(AUDIO_SERVICE_BINDER.getAudioTitle());
    mSubtitle.setText(AUDIO_SERVICE_BINDER.getAudioSubtitle());
    Radio3Glide.with(mContext).load(AUDIO_SERVICE_BINDER.getAudioImageUri())

        .error(Radio3Glide.with(mContext)
            .load(ImageUtils.getProgramaImageUrlResizer(AUDIO_SERVICE_BINDER != null &&
                AUDIO_SERVICE_BINDER.getAudioItem() != null
                ? AUDIO_SERVICE_BINDER.getAudioItem().getProgramId()
                : "")))
        .into(mImage);

    mInLiveLayout.setVisibility(AUDIO_SERVICE_BINDER.isAudioLive() ? VISIBLE : GONE);
    mLiveText.setText(AUDIO_SERVICE_BINDER.getLiveTitle());
  }

  /**
   * Blanks every view and hides the seek bar, so nothing from the previous item shows while the
   * next one loads.
   */
  private void resetView() {
    mTitle.setText("");
    mSubtitle.setText("");
    mLiveText.setText("");
    mInLiveLayout.setVisibility(GONE);
    mImage.setImageDrawable(null);
    mBtn.setImageDrawable(null);
    mProgress.setProgress(0);
    mProgress.setVisibility(GONE);
  }

  /**
   * Live audio gets no seek bar and no timers. For on-demand audio, both timers are disposed
   * first, so a new ticker never runs beside an old one.
   */
  private void runProgressHandler() {
    if (AUDIO_SERVICE_BINDER != null && !AUDIO_SERVICE_BINDER.isAudioLive()) {
      mProgress.setVisibility(VISIBLE);
      stopProgressHandler();

      // Ticks on the computation thread; the player and the views are used on the main thread.
      mProgressRunnable = Observable.interval(1, TimeUnit.SECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .doOnNext(aLong -> {
            // While the expanded player screen is the current activity, the bar's time and
            // milestone updates are skipped. The heard-marking below still runs.
            boolean condition =
                ((Radio3App) mContext).getCurrentActivity() instanceof AudioPlayerExpandedScreen;

            if (AUDIO_SERVICE_BINDER.getPodcastDownloaded() != null
                && !AUDIO_SERVICE_BINDER.getPodcastDownloaded().isHear()) {
              final int total = (int) AUDIO_SERVICE_BINDER.getAudioPlayer().getDuration();
              final int current = (int) AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition();
              // A downloaded podcast is marked as heard once 80% has played. For example, with a
              // duration of 600000 ms, a position of 480000 ms passes the test and the database
              // row is updated once, because isHear is true afterwards.
              if (current >= total * 0.80) {
                //Marcar como escuchado
                AUDIO_SERVICE_BINDER.getPodcastDownloaded().setHear(true);
                PodcastUtils.updatePodcastDatabaseItem(mContext,
                    AUDIO_SERVICE_BINDER.getPodcastDownloaded());
              }
            }

            if (!isLoading()
                && !condition
                && AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady()) {
              setCurrentTimeAudioInfo();

              if (!AUDIO_SERVICE_BINDER.isAudioLive()
                  && AUDIO_SERVICE_BINDER.getAudioItem() != null) {
                int currentPosition =
                    (int) AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition();
                int duration = (int) AUDIO_SERVICE_BINDER.getAudioPlayer().getDuration();
                String percent = null;

                // The else-if chain sends at most one milestone per tick, lowest unsent first. If
                // playback jumps from 10% to 95%, "25", "50", "75" and "finish" go out on four
                // ticks in a row. Each flag is stored on the binder, so a milestone is sent once
                // per item.
                if (currentPosition >= duration * 0.25
                    && !AUDIO_SERVICE_BINDER.isSend25Percent()) {
                  AUDIO_SERVICE_BINDER.setSend25Percent(true);
                  percent = "25";
                } else if (currentPosition >= duration * 0.50
                    && !AUDIO_SERVICE_BINDER.isSend50Percent()) {
                  AUDIO_SERVICE_BINDER.setSend50Percent(true);
                  percent = "50";
                } else if (currentPosition >= duration * 0.75
                    && !AUDIO_SERVICE_BINDER.isSend75Percent()) {
                  AUDIO_SERVICE_BINDER.setSend75Percent(true);
                  percent = "75";
                } else if (currentPosition >= duration * 0.90
                    && !AUDIO_SERVICE_BINDER.isSend90Percent()) {
                  AUDIO_SERVICE_BINDER.setSend90Percent(true);
                  percent = "finish";
                }

                if (percent != null) {
                  StatsManagerUtils.sendRFStats(mContext,
                      AUDIO_SERVICE_BINDER.getAudioItem(),
                      new Season(),
                      percent,
                      AUDIO_SERVICE_BINDER.isAudioLive());
                }
              }
            }
          }).subscribe();
      // The keep-watching timer is static and is only started when none is running, so several
      // bars share one five-second saver.
      if (mTimerDisposable == null || (mTimerDisposable != null && mTimerDisposable.isDisposed())) {
        mTimerDisposable = Observable.interval(5L,
            TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(aLong -> insertOrUpdateKeepWatching())
            .subscribe();
      }
    } else {
      mProgress.setVisibility(GONE);
    }
  }

  /**
   * The seek bar works in milliseconds, matching the max that refreshState and the READY branch
   * set from the player's duration.
   */
  public void setCurrentTimeAudioInfo() {
    if (AUDIO_SERVICE_BINDER != null) {
      mProgress.setProgress((int) AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition());
    }
  }

  public void stopProgressHandler() {
    if (mProgressRunnable != null && !mProgressRunnable.isDisposed()) {
      mProgressRunnable.dispose();
    }
    if (mTimerDisposable != null && !mTimerDisposable.isDisposed()) {
      mTimerDisposable.dispose();
    }
  }

  /**
   * Play/pause toggle. It does nothing while loading or when there is neither an API item nor a
   * downloaded podcast.
   */
  public void clickImage(View view) {
    if (AUDIO_SERVICE_BINDER != null
        && !isLoading
        && (AUDIO_SERVICE_BINDER.getAudioItem() != null
        || AUDIO_SERVICE_BINDER.getPodcastDownloaded() != null)) {

      if (AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady()) {
        AUDIO_SERVICE_BINDER.pause();
        StatsManagerUtils.sendRFStats(mContext,
            AUDIO_SERVICE_BINDER.getAudioItem(),
            new Season(),
            "pause",
            AUDIO_SERVICE_BINDER.isAudioLive());
      } else {
        // When the local player is not set to play, cast state comes first: a playing cast is
        // paused, a paused cast is resumed, and a connected but idle cast gets the current item
        // resolved by ZtnerUtils for the current screen.
        if (MediaScreen.isCastPlaying()) {
          MediaScreen.castPause();
        } else if (MediaScreen.isCastPaused()) {
          MediaScreen.castPlay();
        } else if (MediaScreen.isCastConnected()) {
          boolean isLive = AUDIO_SERVICE_BINDER.isAudioLive();
          ApiItem audioItem = AUDIO_SERVICE_BINDER.getAudioItem();

          MediaScreen mediaScreen = ((Radio3App) mContext).getCurrentActivity();

          ZtnerUtils util = ZtnerUtils.getInstance(mediaScreen, mediaScreen);
          util.resolveAudioUrl(mediaScreen, audioItem, null, isLive);
        } else {
          // A downloaded podcast plays without a network check. A stream plays only if
          // InternetUtils.checkInternet passes.
          if (AUDIO_SERVICE_BINDER.getPodcastDownloaded() != null) {
            AUDIO_SERVICE_BINDER.play();
            StatsManagerUtils.sendRFStats(mContext,
                AUDIO_SERVICE_BINDER.getAudioItem(),
                new Season(),
                "start",
                AUDIO_SERVICE_BINDER.isAudioLive());
          } else {
            if (InternetUtils.checkInternet(mContext, true)) {
              AUDIO_SERVICE_BINDER.play();
              StatsManagerUtils.sendRFStats(mContext,
                  AUDIO_SERVICE_BINDER.getAudioItem(),
                  new Season(),
                  "start",
                  AUDIO_SERVICE_BINDER.isAudioLive());
            }
          }
        }
      }
    }
  }

  @Override
  public void listenerPlay() {
    // The binder callbacks are posted to the main looper, because they touch views and start Rx
    // timers.
    new Handler(Looper.getMainLooper()).post(() -> {
      // Before showing the pause icon, finalizePlayer is called on the last opened player-core
      // screen, if there is one.
      if (LAST_PLAYER_CORE_ACTIVITY_OPEN != null) {
        LAST_PLAYER_CORE_ACTIVITY_OPEN.finalizePlayer();
      }

      mBtn.setImageResource(R.drawable.player_pause);
      runProgressHandler();
      mBtn.setContentDescription(mContext.getString(R.string.radio_pause));
    });
  }

  @Override
  public void listenerPause() {
    new Handler(Looper.getMainLooper()).post(() -> {
      mBtn.setImageResource(R.drawable.player_play);
      mBtn.setContentDescription(mContext.getString(R.string.radio_play));
      stopProgressHandler();
    });
  }

  @Override
  public void listenerReset() {
    new Handler(Looper.getMainLooper()).post(() -> {
      // Clears every piece of item state on the binder, both downloaded and streamed, and sets
      // autostart back to true, so the next item starts with default behaviour.
      if (MediaScreen.AUDIO_SERVICE_BINDER != null) {

        MediaScreen.AUDIO_SERVICE_BINDER.setIsLocalAudio(false);
        MediaScreen.AUDIO_SERVICE_BINDER.setPodcastDownloaded(null);
        MediaScreen.AUDIO_SERVICE_BINDER.setPodcastDownloadedPlayList(null);
        MediaScreen.AUDIO_SERVICE_BINDER.setPodcastDownloadedPath(null);

        MediaScreen.AUDIO_SERVICE_BINDER.setAudioItem(null);
        MediaScreen.AUDIO_SERVICE_BINDER.setAudioPlayList(null);
        MediaScreen.AUDIO_SERVICE_BINDER.setAudioLive(false);
        MediaScreen.AUDIO_SERVICE_BINDER.setAudioTitle(null);
        MediaScreen.AUDIO_SERVICE_BINDER.setAudioSubtitle(null);
        MediaScreen.AUDIO_SERVICE_BINDER.setAudioImageUri(null);
        MediaScreen.AUDIO_SERVICE_BINDER.setAudioUri(null);
        MediaScreen.AUDIO_SERVICE_BINDER.setIsAutostartEnabled(true);

        mBtn.setImageResource(R.drawable.player_play);
        mBtn.setContentDescription(mContext.getString(R.string.radio_play));
        stopProgressHandler();
      }
    });
  }

  @Override
  public void setPlayerNowNextAndNowPlaying(Programa programa, NowPlaying nowPlaying) {
    try {
      // Runs only when the current item's id matches the radio's live asset id, ignoring case.
      // Updates for any other item are dropped.
      if (AUDIO_SERVICE_BINDER != null
          && MemoryStorage.getEstructura() != null
          && MemoryStorage.getEstructura().getRadio() != null
          && MemoryStorage.getEstructura().getRadio().getRadioLiveAssetID() != null
          && AUDIO_SERVICE_BINDER.getAudioItem() != null
          && AUDIO_SERVICE_BINDER.getAudioItem().getId() != null
          && AUDIO_SERVICE_BINDER.getAudioItem()
          .getId()
          .equalsIgnoreCase(MemoryStorage.getEstructura().getRadio().getRadioLiveAssetID())) {
        final String nombre = programa.getNombre() != null ? programa.getNombre() : "";
        final Spanned title = fromHtml("<b>" + nombre + "</b>");
        Spanned subTitle;
        // The first music-list entry's album name becomes the stored audio title. Without it, the
        // bold program name is used.
        if (nowPlaying != null
            && nowPlaying.getMetadata() != null
            && nowPlaying.getMetadata().getMusicList() != null
            && nowPlaying.getMetadata().getMusicList().size() > 0
            && nowPlaying.getMetadata().getMusicList().get(0).getAlbum() != null
            && nowPlaying.getMetadata().getMusicList().get(0).getAlbum().getName() != null) {
          subTitle = new SpannedString(nowPlaying.getMetadata()
              .getMusicList()
              .get(0)
              .getAlbum()
              .getName());
        } else {
          subTitle = fromHtml("<b>" + nombre + "</b>");
        }

        // The song line falls back to the existing subtitle when the first entry has no title.
        String songName;
        if (nowPlaying != null
            && nowPlaying.getMetadata() != null
            && nowPlaying.getMetadata().getMusicList() != null
            && nowPlaying.getMetadata().getMusicList().size() > 0
            && nowPlaying.getMetadata().getMusicList().get(0).getTitle() != null) {
          songName = nowPlaying.getMetadata().getMusicList().get(0).getTitle();
        } else {
          songName = AUDIO_SERVICE_BINDER.getAudioSubtitle();
        }

        if (nowPlaying != null
            && nowPlaying.getMetadata() != null
            && nowPlaying.getMetadata().getMusicList() != null
            && nowPlaying.getMetadata().getMusicList().size() > 0
            && nowPlaying.getMetadata().getMusicList().get(0).getArtists() != null
            && !nowPlaying.getMetadata().getMusicList().get(0).getArtists().isEmpty()) {
          // Named artists are joined with ", ", and artists without a name are skipped. For
          // example, A, null and B give "A, B".
          StringBuilder artists = new StringBuilder();
          for (int i = 0;
              i < nowPlaying.getMetadata().getMusicList().get(0).getArtists().size();
              i++) {
            Artists artist =
                nowPlaying.getMetadata().getMusicList().get(0).getArtists().get(i);
            if (artist.getName() != null) {
              // ", " goes between named artists.
              if (artists.length() > 0) {
                artists.append(", ");
              }
              artists.append(artist.getName());
            }
          }

          // When the song line equals the title, only the artists are shown. Otherwise they are
          // appended, as in "Song - A, B".
          if (!artists.toString().isEmpty()) {
            if (subTitle != null
                && songName != null
                && subTitle.toString().equals(songName)) {
              songName = artists.toString();
            } else {
              songName += " - " + artists;
            }
          }
        }

        final String url;
        // The image comes from the second music-list entry when one exists. Otherwise a background
        // URL is built from the program id.
        if (nowPlaying != null
            && nowPlaying.getMetadata() != null
            && nowPlaying.getMetadata().getMusicList() != null
            && nowPlaying.getMetadata().getMusicList().size() > 1
            && nowPlaying.getMetadata().getMusicList().get(1).getUrlImagen() != null) {
          url = nowPlaying.getMetadata().getMusicList().get(1).getUrlImagen();
        } else {
          url = format("https://img.radio-app.example/p/%s/imgbackground/?w=400", programa.getId());
        }

        // The bold program name becomes the live title, the album or program name the audio title,
        // and the song line the subtitle. Then the bar and the live notification are refreshed.
        AUDIO_SERVICE_BINDER.setAudioImageUri(url);
        AUDIO_SERVICE_BINDER.setLiveTitle(title);
        AUDIO_SERVICE_BINDER.setAudioTitle(subTitle);
        AUDIO_SERVICE_BINDER.setAudioSubtitle(songName);

        setInfo();

        AudioNotificationUtils.updateLiveAudioNotification();
      }
    } catch (Exception exception) {
      LogUtils.e("AUDIO_PLAYER", "No se puede actualizar el directo: " + exception.getMessage());
    }
  }

  @Override
  public void onChromecastInfoReceived(ApiItem audioItem, List<ApiItem> audioPlayList) {
    // Takes over the item that a cast session is playing: downloaded state and the play list are
    // cleared, and the item becomes the current one.
    if (AUDIO_SERVICE_BINDER != null) {
      AUDIO_SERVICE_BINDER.setIsLocalAudio(false);
      AUDIO_SERVICE_BINDER.setPodcastDownloaded(null);
      AUDIO_SERVICE_BINDER.setPodcastDownloadedPlayList(null);
      AUDIO_SERVICE_BINDER.setPodcastDownloadedPath(null);

      AUDIO_SERVICE_BINDER.setAudioItem(audioItem);
      AUDIO_SERVICE_BINDER.setAudioPlayList(null);

      if (MemoryStorage.getEstructura() != null) {
        String assetId = MemoryStorage.getEstructura().getRadio() != null
            ? MemoryStorage.getEstructura().getRadio().getRadioLiveAssetID()
            : null;
        // Live is decided by an exact, case-sensitive id match, while the title test below ignores
        // case.
        AUDIO_SERVICE_BINDER.setAudioLive(
            assetId != null && audioItem.getId() != null && assetId.equals(audioItem.getId()));

        if (MemoryStorage.getEstructura().getRadio() != null
            && MemoryStorage.getEstructura()
            .getRadio()
            .getRadioLiveAssetID() != null
            && MemoryStorage.getEstructura()
            .getRadio()
            .getRadioLiveAssetID()
            .equalsIgnoreCase(audioItem.getId())
            && NowAndNextView.getActualProgram() != null) {

          // For the live asset, the title reads "program - presenter" from the current
          // now-and-next program. Other items use their own HTML title, and an empty title leaves
          // the old title in place.
          AUDIO_SERVICE_BINDER.setAudioTitle(fromHtml("<b>"
              + NowAndNextView.getActualProgram().getNombre()
              + "</b> - "
              + NowAndNextView.getActualProgram().getPresentador()));
        } else {
          if (!StringUtils.isNullOrEmpty(audioItem.getTitle())) {
            AUDIO_SERVICE_BINDER.setAudioTitle(fromHtml(audioItem.getTitle()));
          }
        }

        AUDIO_SERVICE_BINDER.setAudioSubtitle(audioItem.getTitle());
        AUDIO_SERVICE_BINDER.setAudioImageUri(ImageUtils
            .getAudioImageUrlResizer(audioItem.getId()));

        // Nothing is redrawn when the stored structure is null, although the item has already been
        // set above.
        refreshState();
      }
    }
  }

  /**
   * Only this bar's ticker and its player listener are removed. Its binder registration and the
   * shared save timer are left in place.
   */
  public void removeAudioPlayerListener() {
    // The closed screen's ticker stops; the shared keep-watching saver goes on for the others.
    if (mProgressRunnable != null) mProgressRunnable.dispose();
    if (AUDIO_SERVICE_BINDER != null) {
      AUDIO_SERVICE_BINDER.getAudioPlayer().removeListener(AudioPlayer.this);
    }
  }

  /**
   * Redraws the bar from the binder and player without preparing anything. The max is the duration
   * in milliseconds, and the seek bar is hidden for live audio.
   */
  public void refreshState() {
    if (AUDIO_SERVICE_BINDER != null) {
      setInfo();
      isLoading = false;
      // isLoading was just cleared on the line above, so this shows the button.
      mBtn.setVisibility(isLoading() ? GONE : VISIBLE);
      mProgress.setMax((int) AUDIO_SERVICE_BINDER.getAudioPlayer().getDuration());
      mProgress.setVisibility(AUDIO_SERVICE_BINDER.isAudioLive() ? GONE : VISIBLE);

      setCurrentTimeAudioInfo();

      // Before the ticker starts, the milestone flags are rebuilt from the current position, so a
      // resumed item does not resend milestones it has already passed.
      if (AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady() || MediaScreen.isCastPlaying()) {
        handleProgressStatsSent();
        runProgressHandler();
        mBtn.setImageResource(R.drawable.player_pause);
      } else {
        stopProgressHandler();
        mBtn.setImageResource(R.drawable.player_play);
      }

      // Removing before adding keeps a single player registration. The binder registration is
      // renewed too.
      AUDIO_SERVICE_BINDER.getAudioPlayer().removeListener(this);
      AUDIO_SERVICE_BINDER.getAudioPlayer().addListener(this);
      AUDIO_SERVICE_BINDER.registerListener(this);
    }
  }

  /**
   * Each flag is set when the position is strictly past its mark. For example, 3000000 of 6000000
   * ms gives 50, so "25" counts as sent but "50" can still fire on the next tick. A zero position
   * or a non-positive duration leaves the flags unchanged.
   */
  private void handleProgressStatsSent() {
    if (AUDIO_SERVICE_BINDER != null) {
      int audioCurrentTimeMillis =
          (int) AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition();
      int audioTotalDurationMillis = (int) AUDIO_SERVICE_BINDER.getAudioPlayer().getDuration();

      if (audioCurrentTimeMillis != 0 && audioTotalDurationMillis > 0) {
        int percent = (int) (audioCurrentTimeMillis / (double) audioTotalDurationMillis * 100);
        AUDIO_SERVICE_BINDER.setSend25Percent(percent > 25);
        AUDIO_SERVICE_BINDER.setSend50Percent(percent > 50);
        AUDIO_SERVICE_BINDER.setSend75Percent(percent > 75);
        AUDIO_SERVICE_BINDER.setSend90Percent(percent > 90);
      }
    }
  }

  public boolean isLoading() {
    return isLoading;
  }

  @Override
  public void onClick(View v) {
    // Clicks are ignored while loading. With cast content, the cast controller opens. Otherwise
    // the expanded screen opens with FLAG_ACTIVITY_NEW_TASK, which Android requires when starting
    // an activity from the application context.
    if (!isLoading()) {
      if (MediaScreen.castHasContent()) {
        MediaScreen.startCastExpandedController();
      } else {
        AudioPlayerExpandedScreen_.intent(mContext).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
      }
    }
  }

  /**
   * Asks the current screen to load the live radio structure again, passing false.
   */
  private void resetPlayerWithLiveData() {
    ((Radio3App) mContext).getCurrentActivity().playLiveEstructura(false);
  }

  /**
   * Shows or hides the audio player with a slide animation.
   *
   * @param visible whether or not the audio player should be visible.
   */
  public void setVisibleView(boolean visible) {
    // Only a real change of visibility is animated, so calling this again with the same value does
    // nothing.
    if (visible && GONE == getVisibility()) {
      setVisibility(VISIBLE);
      Animation mAnimationSlideIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_y_in);
      startAnimation(mAnimationSlideIn);
    } else if (!visible && getVisibility() == VISIBLE) {
      setVisibility(GONE);
      Animation mAnimationSlideOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_y_out);
      startAnimation(mAnimationSlideOut);
    }
  }

  @Override
  public void listenerDestroy() {
    // Before the bar is torn down, an end stat is sent with the position, the resume point is
    // saved, and the bar is then cleared and hidden.
    if (AUDIO_SERVICE_BINDER != null) {
      StatsManagerUtils.sendRFStats(mContext,
          AUDIO_SERVICE_BINDER.getAudioItem(),
          null,
          (int) AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition(),
          "finreproduccion");
    }

    insertOrUpdateKeepWatching();
    resetView();
    setVisibleView(false);
  }

  @Override
  public void onAudioCompletion() {
    // Completion is routed into the STATE_ENDED handling, which only acts while the prepared flag
    // is set.
    onPlayerStateChanged(false, Player.STATE_ENDED);
  }

  private void insertOrUpdateKeepWatching() {
    // Runs only for non-live items that have an API item. The resume point is saved under type 1,
    // the same type the READY branch reads back.
    if (AUDIO_SERVICE_BINDER != null
        && AUDIO_SERVICE_BINDER.getAudioItem() != null
        && !AUDIO_SERVICE_BINDER.isAudioLive()) {
      int percent = 0;
      try {
        // This is long arithmetic. For example, 90000 ms of 360000 ms gives 25. A zero duration
        // throws ArithmeticException, and percent stays 0.
        percent = (int) (AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition()
            * 100
            / AUDIO_SERVICE_BINDER.getAudioPlayer().getDuration());
      } catch (ArithmeticException ex) {
        // nothing to do, this happens when the duration is zero
      }
      KeepWatchingUtils.insertOrUpdateKeepWatching(mContext,
          AUDIO_SERVICE_BINDER.getAudioItem().getId(),
          AUDIO_SERVICE_BINDER.getAudioItem().getProgramRef(),
          null,
          percent,
          AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition(),
          DateTime.now().getMillis(),
          1);
    }
  }

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    // End of an item: the flag is cleared first, so a second ended event for the same item is
    // ignored.
    if (Player.STATE_ENDED == playbackState && isMediaPlayerIsPrepared) {
      if (AUDIO_SERVICE_BINDER != null) {
        isMediaPlayerIsPrepared = false;

        boolean startReset = false;

        MediaScreen mediaScreen = ((Radio3App) mContext).getCurrentActivity();

        boolean autoPlayActive =
            PreferencesManager.getBoolean("com.sytenex.radio3.playback_key", true);
        if (mediaScreen != null) {
          // if autoplay is active, play the next item of the list if there is one
          if (autoPlayActive
              && (AUDIO_SERVICE_BINDER != null
              && AUDIO_SERVICE_BINDER.getAudioPlayList() != null
              && !AUDIO_SERVICE_BINDER.getAudioPlayList().isEmpty())) {

            // If the current item is not the last in the play list, the next entry is resolved and
            // played with the same list. indexOf gives -1 for an item not in the list, so the
            // first entry would be chosen.
            if (AUDIO_SERVICE_BINDER.getAudioPlayList()
                .indexOf(AUDIO_SERVICE_BINDER.getAudioItem())
                < (AUDIO_SERVICE_BINDER.getAudioPlayList().size() - 1)) {
              ZtnerUtils util = ZtnerUtils.getInstance(mediaScreen, mediaScreen);

              util.resolveAudioUrl(mediaScreen,
                  AUDIO_SERVICE_BINDER.getAudioPlayList()
                      .get(AUDIO_SERVICE_BINDER.getAudioPlayList()
                          .indexOf(AUDIO_SERVICE_BINDER.getAudioItem()) + 1),
                  AUDIO_SERVICE_BINDER.getAudioPlayList(),
                  false);
            } else {
              ConvivaAnalyticsSingleton.getInstance().reportPlaybackEnded();
              startReset = true;
            }
          } else if (autoPlayActive
              && (AUDIO_SERVICE_BINDER != null
              && AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList() != null
              && !AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().isEmpty())
              && AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList()
                .indexOf(AUDIO_SERVICE_BINDER.getPodcastDownloaded())
                < (AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().size() - 1)) {

            PodcastDownloaded podcastDownloaded =
                AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList()
                    .get(AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList()
                        .indexOf(AUDIO_SERVICE_BINDER.getPodcastDownloaded())
                        + 1);

            mediaScreen.playPodcastDownloaded(podcastDownloaded,
                PodcastUtils.getPodcastDownloadedFilePath(mContext,
                    podcastDownloaded.getItemId()),
                AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList());
          } else {
            // Also reached when autoplay is off. With no current screen, startReset stays false
            // and nothing more happens.
            startReset = true;
          }
        }

        // When there is nothing left to play, the player is paused, rewound to zero and redrawn,
        // then the screen reloads the live structure.
        if (startReset) {
          AUDIO_SERVICE_BINDER.pause();
          try {
            AUDIO_SERVICE_BINDER.getAudioPlayer().seekTo(0);
          } catch (Exception ex) {
          }

          refreshState();
          resetPlayerWithLiveData();
        }
      }
    } else if (playWhenReady && Player.STATE_READY == playbackState && !isMediaPlayerIsPrepared) {
      if (AUDIO_SERVICE_BINDER != null) {
        isMediaPlayerIsPrepared = true;
        isLoading = false;
        mBtn.setVisibility(VISIBLE);
        mProgress.setMax((int) AUDIO_SERVICE_BINDER.getAudioPlayer().getDuration());
        runProgressHandler();
        mBtn.setImageResource(R.drawable.player_pause);

        // While casting, the local player is neither started nor paused here.
        if (!MediaScreen.isCastConnected()) {
          if (AUDIO_SERVICE_BINDER.isIsAutostartEnabled()
              || AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady()) {
            AUDIO_SERVICE_BINDER.play();
          } else {
            AUDIO_SERVICE_BINDER.pause();
          }
        }

        if (AUDIO_SERVICE_BINDER.getAudioItem() != null) {
          KeepWatching keepWatchingAudio =
              KeepWatchingUtils.getKeepWatching(mContext, AUDIO_SERVICE_BINDER
                  .getAudioItem()
                  .getId(), 1);
          // A saved position is resumed only when less than 98% was heard. Items nearly finished
          // start from the beginning.
          if (keepWatchingAudio != null && keepWatchingAudio.getPercent() < 98) {
            try {
              AUDIO_SERVICE_BINDER.getAudioPlayer()
                  .seekTo((int) keepWatchingAudio.getPosition());
            } catch (Exception ex) {
            }
          }
        }
      }
    } else if (!playWhenReady && Player.STATE_READY == playbackState) {
      if (AUDIO_SERVICE_BINDER != null) {
        AUDIO_SERVICE_BINDER.pause();
      }
    } else if (playWhenReady && Player.STATE_READY == playbackState) {
      if (AUDIO_SERVICE_BINDER != null) {
        AUDIO_SERVICE_BINDER.play();
      }
    }
  }

  @Override
  public void onPlayerError(ExoPlaybackException error) {
    try {
      // A stream that fell behind the live window is prepared again from scratch. A null error, as
      // passed from playAudio, ends in isBehindLiveWindow's catch and counts as false.
      if (isBehindLiveWindow(error)) {
        playAudio();
      } else {
        boolean showLiveBanner =
            MemoryStorage.getEstructura() != null &&
                MemoryStorage.getEstructura().getBannerPuntua() != null &&
                MemoryStorage.getEstructura().getBannerPuntua().isActive();
        if (showLiveBanner) {
          // While the banner is active, a stored counter is lowered by one, starting from 1 when
          // it is unset.
          PreferencesManager.setInt("com.sytenex.radio3.app_execution_succesdull",
              PreferencesManager.getInt("com.sytenex.radio3.app_execution_succesdull", 1) - 1);
        }

        ConvivaAnalyticsSingleton.getInstance()
            .reportPlaybackError(error != null ? error.getMessage() : "");
        isLoading = false;
        isMediaPlayerIsPrepared = false;
        // A single dialog is kept while it is shown. Its dismiss listener clears the field, so a
        // later error builds a new one. Accepting tells the binder's listeners to pause.
        if (mErrorDialog == null) {
          mErrorDialog =
              new MaterialDialog.Builder(((Radio3App) mContext).getCurrentActivity()).title(R.string.alert)
                  .content(R.string.error_play_content)
                  .cancelable(false)
                  .positiveText(R.string.accept)
                  .onPositive((dialog, which) -> {
                    if (AUDIO_SERVICE_BINDER != null) {
                      AUDIO_SERVICE_BINDER.notifyPauseListeners();
                    }
                  }).dismissListener(dialog -> mErrorDialog = null)
                  .build();
        }
        mErrorDialog.show();
      }
    } catch (Exception ignored) {
    }
  }

  private boolean isBehindLiveWindow(ExoPlaybackException e) {
    try {
      if (e.getCause() == null || !(e.getCause() instanceof BehindLiveWindowException)) {
        return false;
      }
      return true;
    } catch (Exception ignored) {
      return false;
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Only user drags seek the player. The ticker's setProgress calls arrive with fromUser false
    // and do not seek back.
    if (fromUser && AUDIO_SERVICE_BINDER != null) {
      try {
        AUDIO_SERVICE_BINDER.getAudioPlayer().seekTo(progress);
      } catch (Exception exception) {
      }
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // One "seeking" stat is sent when a drag ends, not one for each progress change during it.
    if (AUDIO_SERVICE_BINDER != null) {
      StatsManagerUtils.sendRFStats(mContext,
          AUDIO_SERVICE_BINDER.getAudioItem(),
          new Season(),
          "seeking");
    }
  }
}
