/*
 * Plays one video full-screen, optionally as part of a playlist, and reads the video and its
 * options from the launching Intent. After a delay it hands the video id to ZtnerUtils on a
 * background thread. onVideoResolved then prepares an ExoPlayer with a progressive or HLS source.
 * onPlayerStateChanged drives the UI: the first ready state hides the loader, starts a
 * once-per-second progress runnable and may seek to a saved keep-watching percent, and the end of
 * playback either counts down to the next playlist item or closes. Shared flags coordinate control
 * visibility, once-per-video stats milestones and keep-watching saves. finalizePlayer is the
 * shared teardown path for back, errors, Cast handoff and destruction; it releases the player and
 * finishes the activity.
 */
package com.sytenex.radio3.Screen.PlayerCore;

import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;
import com.qintong.library.InsLoadingView;
import com.sytenex.radio3.Database.Tables.KeepWatching;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Screen.PlayerCore.subtitle.CaptionsView;
import com.sytenex.radio3.Screen.SplashScreen_;
import com.sytenex.radio3.Singleton.KeepWatchingReferences;
import com.sytenex.radio3.Storage.Constants;
import com.sytenex.radio3.Storage.MemoryStorage;
import com.sytenex.radio3.Storage.PreferencesManager;
import com.sytenex.radio3.Utils.KeepWatchingUtils;
import com.sytenex.radio3.Utils.ShareUtils;
import com.sytenex.radio3.Utils.StatsManagerUtils;
import com.sytenex.radio3.Widgets.RTVECastButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import pl.droidsonroids.casty.Casty;

/**
 * One instance receives every callback it registers for: seek bar drags, system UI changes,
 * caption loading, ZtnerUtils resolution results, Cast connection changes and ExoPlayer events.
 * All of these read and write the same fields, so a change to one callback can affect the state
 * the others rely on.
 */
public class PlayerCoreActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnSystemUiVisibilityChangeListener, CaptionsView.CaptionsViewLoadListener, ZtnerUtils.ZtnrListener, Casty.OnConnectChangeListener, Player.EventListener {
    /**
     * Intent extra holding a Serializable VideoCore. It is required: without it getParameterExtras
     * returns false and only the exit dialog is shown.
     */
    public static final String PARAMETER_VIDEO_CORE_EXTRA = "player_core.parameter_video_core";
    /**
     * Optional Intent extra holding a Serializable List<VideoCore>. It enables the back/next
     * buttons and the automatic next-video countdown.
     */
    public static final String PARAMETER_PLAY_LIST = "player_core.parameter_playlist";
    /**
     * Optional boolean Intent extra. When true, playback progress is written to and read from
     * keep-watching storage.
     */
    public static final String PARAMETER_SAVE_KEEP_WATCHING = "player_core.parameter_save_keep_watching";
    /**
     * The same request code and action are used in both clickPipButton and updatePip, so the
     * second PendingIntent refers to the same broadcast as the first.
     */
    private static final int PIP_REQUEST_PLAY_PAUSE = 1;
    /**
     * Broadcast action sent by the PiP RemoteAction. The receiver registered in
     * onPictureInPictureModeChanged filters on it.
     */
    private static final String PIP_ACTION_MEDIA_CONTROL = "media_control";
    /* IMAGE VIDEO */
    public ImageView mNextVideoImage;
    /**
     * Overlay shown by configureNextVideo while counting down to the next playlist item.
     */
    public View mNextVideoLayout;
    public TextView mNextVideoSeconds;
    public TextView mNextVideoTitle;
    public TextView mNextVideoSubtitle;
    /**
     * The three notification fields are filled from optional extras. onCreate sends the
     * open-notification call only when all three are non-null.
     */
    public String mNotificationBackendSendState;
    public String mNotificationId;
    public String mNotificationSource;
    /**
     * Posts mEnterLeanback; resetHideTimer uses it to hide the system bars again 3 s after they
     * reappear.
     */
    private final Handler mLeanBackHandler = new Handler();
    private final Runnable mEnterLeanback = () -> enableFullScreen(true);
    /* BUTTONS */
    private ImageView mPipButton;
    /**
     * False from playVideo until the first STATE_READY with playWhenReady. While false,
     * resumeVideo and the PiP button do nothing and the STATE_ENDED branch is skipped.
     */
    private boolean isMediaPlayerIsPrepared = false;
    private ImageView mBtnBack;
    private ImageView mBtnNext;
    private ImageView mBtnSkeepForeward;
    private ImageView mBtnSkeepBack;
    private ImageView mBtnSubtitles;
    private ImageView mBtnPlayPause;
    /* PLAYER COMPONENTS */
    private PlayerView mPlayerView;
    private SimpleExoPlayer mPlayer;
    /**
     * The handler and runnable behind the next-video countdown; both are created fresh in each
     * configureNextVideo call.
     */
    private Handler mBackCountHandler;
    private Runnable mBackCountRunnable;
    private Handler mProgressHandler;
    private Runnable mProgressRunnable;
    /**
     * Starts at 4 and is decremented before display, so the label reads 3, 2, 1, 0 at one-second
     * ticks. The next video is triggered on the fourth tick, about 4 s after the countdown starts.
     */
    private int mBackCountSecond;
    /* VIEW */
    private InsLoadingView mProgressBar;
    private AppCompatSeekBar mSeekBar;
    private View mButtonsLayout;
    private View mTopViewsLayout;
    private TextView mTitle;
    private TextView mTime;
    private TextView mDuration;
    private TextView mSubtitle;
    private CaptionsView mCaptionsView;
    private View mPlayerBg;
    private RTVECastButton mCastButton;
    private View mControlsLayout;
    /* VARIABLES */
    private VideoCore mLastVideoCore;
    /**
     * May be null, meaning no playlist; back/next are then hidden and the end of playback closes
     * the screen.
     */
    private List<VideoCore> mLastPlayList;
    private boolean mSaveKeepWatching;
    /**
     * Once finalizePlayer sets this to true, insertOrUpdatekeepWatching skips saving.
     * clickBtnBackNext sets it back to false before saving the video it is leaving.
     */
    private boolean isInsertOrUpdateKeepWatching;
    /**
     * A 2000 ms timer that hides the overlays on finish. clickRootLayout starts it when showing
     * the controls and cancels it when hiding them.
     */
    private CountDownTimer mHideViewsTimer;
    /**
     * Whether the overlays are currently drawn. setViewsVisibility acts only when asked for the
     * opposite of this value.
     */
    private boolean isViewsVisibility = false;
    /**
     * Previous system UI flags; onSystemUiVisibilityChange XORs against it to see which bits
     * changed.
     */
    private int mLastSystemUIVisibility;
    /**
     * Set in onVideoResolved. Live stats send it, and onPlayerError checks its response code.
     */
    private String mLastVideoUrl;
    /**
     * Checked by work posted to handlers or dialogs from other threads, so UI is not touched once
     * onDestroy has run.
     */
    private boolean mIsDestroyed = false;
    private Casty mCasty;
    /* METRICS */
    private boolean isSend25Percent = false;
    private boolean isSend50Percent = false;
    private boolean isSend75Percent = false;
    private boolean isSend90Percent = false;
    /**
     * Set on the first sendPlayEndStats call and never cleared here, so the end event goes out at
     * most once per activity instance.
     */
    private boolean isPlayerEndStatSent = false;
    /**
     * When true, a back press also starts the splash screen after this activity closes.
     */
    private boolean isLoadedFromNotification = false;
    /**
     * Registered only while in PiP on Android O and above, and unregistered when PiP is left.
     */
    private BroadcastReceiver mPipReceiver;
    /**
     * Connected to the player in initMediaPlayerAndComponents and released in onDestroy.
     */
    private MediaSessionCompat mMediaSession;

    /**
     * The steps run in a fixed order. referenceViews must come before setupCasty (which needs
     * mCastButton) and before initMediaPlayerAndComponents (which needs the player view, captions
     * view and seek bar). The player must exist before playVideo. Any audio already playing
     * through the shared audio service is paused first so the two do not play together.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_core_activity);

        /* Establecemos la referencia */
        Constants.LAST_PLAYER_CORE_ACTIVITY_OPEN = this;

        /* Pause if is playing */
        if (MediaScreen.AUDIO_SERVICE_BINDER != null && MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady())
            MediaScreen.AUDIO_SERVICE_BINDER.pause();

        /* Keep screen on */
        setKeepScreen(true);
        // Created here so the timer exists before the first tap reaches clickRootLayout.
        setHideViewsCountDownTimer();

        /* Lean back the player */
        enableFullScreen(true);
        // Lets the activity notice when the user brings the system bars back, so it can hide them
        // again.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);

        /* References */
        referenceViews();

        /* Setup casty */
        setupCasty();

        /* Initialize or configure components */
        initMediaPlayerAndComponents();

        /* Obtenemos los parámetros */
        if (getParameterExtras()) {
            // Reached only when getParameterExtras found a non-null VideoCore. Otherwise the error
            // dialog offers only an exit.
            playVideo(mLastVideoCore, mLastPlayList);

            // The open-notification call runs on a new thread so it does not hold up onCreate.
            if (mNotificationId != null && mNotificationBackendSendState != null && mNotificationSource != null)
                new Thread(() -> Calls.sendOpenNotification(mNotificationId, mNotificationBackendSendState, mNotificationSource)).start();

        } else
            showErrorMessage(false);
    }

    /* CASTY METHODS*/
    private void setupCasty() {
        // The Casty instance is also handed to MediaScreen. This activity registers as the connect
        // listener, so onConnected can pass the current video to Cast.
        mCasty = Casty.create(this);
        MediaScreen.setCasty(mCasty);
        mCasty.setOnConnectChangeListener(this);

        // Binds the route picker to the custom cast button tinted in referenceViews.
        mCasty.setUpMediaRouteButton(mCastButton);
    }

    /* KEEP SCREEN ON */
    private void setKeepScreen(boolean mustStay) {
        // Keeps the display awake during playback; finalizePlayer clears the flag.
        if (mustStay)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Obtenemos el objeto con el cual cargaremos la activity
     */
    private boolean getParameterExtras() {
        // Each key is read only if present, so absent keys keep their field defaults. Any
        // exception, such as an extra of the wrong type failing the cast, makes the method return
        // false. It returns true only when the VideoCore was read.
        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();

                /* GET Video Core */
                if (bundle.containsKey(PARAMETER_VIDEO_CORE_EXTRA))
                    mLastVideoCore = (VideoCore) getIntent().getSerializableExtra(PARAMETER_VIDEO_CORE_EXTRA);

                /* GET Play List */
                if (bundle.containsKey(PARAMETER_PLAY_LIST))
                    mLastPlayList = (List<VideoCore>) getIntent().getSerializableExtra(PARAMETER_PLAY_LIST);

                /* Guardar en Keep Watching */
                if (bundle.containsKey(PARAMETER_SAVE_KEEP_WATCHING))
                    mSaveKeepWatching = getIntent().getBooleanExtra(PARAMETER_SAVE_KEEP_WATCHING, false);

                /* Si fue llamado desde una notification */
                if (bundle.containsKey("com.sytenex.radio3.loaded_from_notification"))
                    isLoadedFromNotification = bundle.getBoolean("com.sytenex.radio3.loaded_from_notification");

                /* Obtenemos los datos para las estadisticas de notifications */
                if (bundle.containsKey("com.sytenex.radio3.notification_id"))
                    mNotificationId = bundle.getString("com.sytenex.radio3.notification_id");
                if (bundle.containsKey("com.sytenex.radio3.notification_backend_send_date"))
                    mNotificationBackendSendState = bundle.getString("com.sytenex.radio3.notification_backend_send_date");
                if (bundle.containsKey("com.sytenex.radio3.notification_source"))
                    mNotificationSource = bundle.getString("com.sytenex.radio3.notification_source");

                /* Validate params */
                if (mLastVideoCore != null)
                    return true;
            }
        } catch (Exception ex) {
            return false;
        }

        return false;
    }

    /**
     * Runs when a playlist item ends and is not the last. It hides the controls, shows the overlay
     * for the following item, and counts down once per second until it clicks mBtnNext. Any
     * exception, such as the index running past the list, closes the player instead.
     */
    public void configureNextVideo() {
        try {
            setViewsVisibility(false, true);

            /* Set image and texts */
            final VideoCore nextVideoCore = mLastPlayList.get(getPositionOfVideoInPlaylist(mLastVideoCore) + 1);

            mNextVideoLayout.setVisibility(View.VISIBLE);
            mNextVideoLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

            mNextVideoTitle.setText(nextVideoCore.getTitle());
            mNextVideoSubtitle.setText(nextVideoCore.getSubtitle());
            if (nextVideoCore.getImageVideoUrl() != null)
                Radio3Glide.with(this).load(nextVideoCore.getImageVideoUrl()).dontAnimate().placeholder(R.mipmap.ic_launcher).circleCrop().into(mNextVideoImage);

            /* Init timer */
            mNextVideoSeconds.setText("3 " + getString(R.string.video_seconds));
            // Set to one above the first shown value because each tick decrements before it
            // updates the label.
            mBackCountSecond = 4;
            mBackCountHandler = new Handler();
            // Posts to the UI thread and does nothing once mIsDestroyed is true. This stops a late
            // tick from touching views after teardown.
            mBackCountRunnable = () -> this.runOnUiThread(() -> {
                if (!mIsDestroyed) {
                    mBackCountSecond--;
                    mNextVideoSeconds.setText(String.valueOf(mBackCountSecond + " " + getString(R.string.video_seconds)));

                    // Re-posts itself while seconds remain. At 0 it hides the overlay and clicks
                    // next, so advancing goes through the same click handling as a manual tap.
                    if (mBackCountSecond > 0)
                        mBackCountHandler.postDelayed(mBackCountRunnable, 1000);
                    else {
                        mNextVideoLayout.setVisibility(View.GONE);
                        mNextVideoLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
                        mBtnNext.performClick();
                    }
                }
            });
            // The first tick comes one second after the overlay appears.
            mBackCountHandler.postDelayed(mBackCountRunnable, 1000);

        } catch (Exception e) {
            finalizePlayer();
        }
    }

    /**
     * Leanback the player
     */
    protected void enableFullScreen(boolean enabled) {
        // The three layout flags are always set, so content stays laid out behind the system bars
        // in both modes. When enabled is true, three more bits are ORed in, one of them only on
        // KitKat and above, and enabled=false clears them again.
        int newVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (enabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                newVisibility |= 0x1 << 12;
            newVisibility |= 0x1 << 2;
            newVisibility |= 0x1 << 1;
        }
        getWindow().getDecorView().setSystemUiVisibility(newVisibility);
    }

    /**
     * Inicalizamos y configuramos el player
     */
    private void initMediaPlayerAndComponents() {
        /* Progress percent handler */
        mProgressHandler = new Handler();
        // The runnable re-posts itself through initProgressInfoHandler(true) at its end even when
        // playback is not active, so it keeps ticking every second until removeCallbacks drops it.
        // Labels, seek bar and stats update only while playWhenReady is true.
        mProgressRunnable = () -> {
            if (mPlayer != null && mPlayer.getPlayWhenReady()) {
                /* Set text */
                mDuration.setText("- " + getVideoFormattedMillis(mPlayer.getCurrentPosition() - mPlayer.getDuration()));
                mTime.setText(getVideoFormattedMillis(mPlayer.getCurrentPosition()));

                /* Set progreess */
                mSeekBar.setProgress((int) mPlayer.getCurrentPosition());
                mSeekBar.setMax((int) mPlayer.getDuration());

                /* Get percent of video buffered */
                float result = (float) mPlayer.getBufferedPercentage() / 100;
                int buffered = (int) (mSeekBar.getMax() * result);
                mSeekBar.setSecondaryProgress(buffered);

                /* Calculamos los porcentajes para las estadisticas */
                if (!mLastVideoCore.isLive()) {
                    String action = null;
                    // Integer math on the position and the max set above; 150000 * 100 / 600000 =
                    // 25.
                    int currentPercent = (int) (((mPlayer.getCurrentPosition() * 100) / mSeekBar.getMax()));

                    if (currentPercent >= 25 && !isSend25Percent) {
                        isSend25Percent = true;
                        action = "25";
                    } else if (currentPercent >= 50 && !isSend50Percent) {
                        isSend50Percent = true;
                        action = "50";
                    } else if (currentPercent >= 75 && !isSend75Percent) {
                        isSend75Percent = true;
                        action = "75";
                    } else if (currentPercent >= 90 && !isSend90Percent) {
                        isSend90Percent = true;
                        // The 90% milestone is reported with the action "finish" rather than a
                        // number.
                        action = "finish";
                    }

                    /* Enviamos el porcentaje */
                    if (action != null)
                        StatsManagerUtils.sendRFStats(getApplicationContext(), mLastVideoCore.getVideoItem(), mLastVideoCore.getSeason(), action, mLastVideoCore.isLive());
                }
            }

            /* Again past 1 second */
            initProgressInfoHandler(true);
        };

        /* Window pixel format */
        getWindow().setFormat(PixelFormat.UNKNOWN);

        /* The media player */
        mPlayer = new SimpleExoPlayer.Builder(this).build();
        mPlayerView.setUseController(false);
        mPlayerView.setPlayer(mPlayer);
        mCaptionsView.setPlayer(mPlayer);

        /* Set audio attributes */
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.CONTENT_TYPE_MOVIE).build();
        // The true argument asks ExoPlayer to handle audio focus itself, using media usage and
        // movie content type.
        mPlayer.setAudioAttributes(audioAttributes, true);

        // Registers this activity for the onPlayerStateChanged and onPlayerError callbacks that
        // drive the UI.
        mPlayer.addListener(this);

        /* Media session */
        mMediaSession = new MediaSessionCompat(this, "RTVE_RADIO3_VIDEOMS");
        // The MediaSessionConnector maps media session commands onto mPlayer; the session is
        // released in onDestroy.
        MediaSessionConnector sessionConnector = new MediaSessionConnector(mMediaSession);
        sessionConnector.setPlayer(mPlayer);

        /* Set Captions listener */
        mCaptionsView.setCaptionsViewLoadListener(this);
        // The captions view reports load results to onCaptionLoadSuccess/onCaptionLoadFailed; seek
        // bar events go to the SeekBar callbacks below.
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Must run after setContentView and before any method that touches these fields.
     */
    private void referenceViews() {
        mPipButton = findViewById(R.id.pipButton);
        mBtnSubtitles = findViewById(R.id.btn_subtitles);
        mCaptionsView = findViewById(R.id.subs_box);
        mPlayerBg = findViewById(R.id.player_bg);
        mCastButton = findViewById(R.id.castButton);
        // The cast button's drawable is fetched from the MediaRouter theme, tinted white and set
        // as its remote indicator.
        Drawable drawable = getMediaRouteButtonDrawable(this);
        DrawableCompat.setTint(drawable, Color.parseColor("#FFFFFF"));
        mCastButton.setRemoteIndicatorDrawable(drawable);
        mBtnSkeepBack = findViewById(R.id.btn_skeep_back);
        mBtnSkeepForeward = findViewById(R.id.btn_skeep_foreward);
        mBtnNext = findViewById(R.id.btn_next);
        mBtnBack = findViewById(R.id.btn_back);
        mPlayerView = findViewById(R.id.player_view);
        mProgressBar = findViewById(R.id.progress);
        mTitle = findViewById(R.id.title);
        mSubtitle = findViewById(R.id.subtitle);
        mTime = findViewById(R.id.time);
        mDuration = findViewById(R.id.duration);
        mBtnPlayPause = findViewById(R.id.btn_play_pause);
        mSeekBar = findViewById(R.id.seekbar);
        mButtonsLayout = findViewById(R.id.buttons_layout);
        mControlsLayout = findViewById(R.id.controls_layout);
        mTopViewsLayout = findViewById(R.id.top_views_layout);
        mNextVideoImage = findViewById(R.id.player_next_video_img);
        mNextVideoLayout = findViewById(R.id.player_next_video_layout);
        mNextVideoSeconds = findViewById(R.id.player_next_video_seconds);
        mNextVideoTitle = findViewById(R.id.player_next_video_title);
        mNextVideoSubtitle = findViewById(R.id.player_next_video_subtitle);
    }

    /**
     * Resolves the route button drawable through a themed context and the MediaRouteButton
     * styleable. The TypedArray is recycled after the drawable is read, before the drawable is
     * returned.
     */
    private Drawable getMediaRouteButtonDrawable(final Context context) {
        ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.Theme_MediaRouter);

        TypedArray styledAttributes = themedContext.obtainStyledAttributes(null, androidx.mediarouter.R.styleable.MediaRouteButton, R.attr.mediaRouteButtonStyle, 0);
        Drawable drawable = styledAttributes.getDrawable(2);
        styledAttributes.recycle();

        return drawable;
    }

    /* CLICK LISTENERS */
    public void clickBtnScreenBack(View view) {
        // Goes through the shared teardown path rather than calling finish directly.
        finalizePlayer();
    }

    /**
     * The button tag holds a Boolean for whether captions are shown. When it is false, a caption
     * source is requested, and the tag flips to true only in onCaptionLoadSuccess. When it is
     * true, the source is cleared and the button returns to the off state right away.
     */
    public void clickBtnSubtitles(View view) {
        /* ESTADISTICA */
        StatsManagerUtils.sendRFStats(getApplicationContext(), mLastVideoCore.getVideoItem(), mLastVideoCore.getSeason(), "subtitulos");

        if (mBtnSubtitles.getTag() != null) {
            if (!Boolean.parseBoolean(String.valueOf(mBtnSubtitles.getTag()))) {
                if (mLastVideoCore != null && mLastVideoCore.getSubtitlesUrl() != null)
                    mCaptionsView.setCaptionsSource(Uri.parse(mLastVideoCore.getSubtitlesUrl()), CaptionsView.CMime.SUBRIP);
            } else {
                mCaptionsView.setCaptionsSource(null, null);
                mBtnSubtitles.setTag(false);
                mBtnSubtitles.setImageResource(R.drawable.btn_subtitles_off);
            }
        }
    }

    public void clickBtnShare(View view) {
        // Shares the media item behind the current video.
        ShareUtils.shareMediaItem(this, mLastVideoCore.getVideoItem());
    }

    /**
     * Entrar en modo PIP
     */
    public void clickPipButton(View view) {
        // PiP needs Android N or later and a prepared player. On O and above, it uses a single
        // RemoteAction whose icon and label show the action available now: pause while playing,
        // play while paused. Below O it enters plain PiP with no actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mPlayer != null && isMediaPlayerIsPrepared)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PictureInPictureParams params;
                PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();
                List<RemoteAction> actions = new ArrayList<>();
                // Immutable on S and above, update-current before that.
                PendingIntent intent = PendingIntent.getBroadcast(this, PIP_REQUEST_PLAY_PAUSE, new Intent(PIP_ACTION_MEDIA_CONTROL), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                Icon icon = Icon.createWithResource(this, mPlayer.getPlayWhenReady() ? R.drawable.btn_pause : R.drawable.btn_play_expanded_player);

                actions.add(new RemoteAction(icon, mPlayer.getPlayWhenReady() ? getString(R.string.pause) : getString(R.string.play), mPlayer.getPlayWhenReady() ? getString(R.string.pause) : getString(R.string.play), intent));
                builder.setActions(actions);
                params = builder.build();
                enterPictureInPictureMode(params);
            } else
                enterPictureInPictureMode();
    }

    /**
     * Rebuilds the single PiP action after playback state changes, so its icon and label match the
     * new state. It is used by the PiP receiver and when playback ends in PiP.
     */
    private void updatePip() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PictureInPictureParams params;
            PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();
            List<RemoteAction> actions = new ArrayList<>();
            PendingIntent intent = PendingIntent.getBroadcast(this, PIP_REQUEST_PLAY_PAUSE, new Intent(PIP_ACTION_MEDIA_CONTROL), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
            Icon icon = Icon.createWithResource(this, mPlayer.getPlayWhenReady() ? R.drawable.btn_pause : R.drawable.btn_play_expanded_player);

            actions.add(new RemoteAction(icon, mPlayer.getPlayWhenReady() ? getString(R.string.pause) : getString(R.string.play), mPlayer.getPlayWhenReady() ? getString(R.string.pause) : getString(R.string.play), intent));
            builder.setActions(actions);
            params = builder.build();
            setPictureInPictureParams(params);
        }
    }

    /**
     * Esconder la vista de los controles
     */
    public void clickRootLayout(View view) {
        // Taps are ignored while the loading view is visible. Showing the controls starts the 2 s
        // auto-hide timer; hiding them cancels it.
        if (View.GONE == mProgressBar.getVisibility()) {
            if (mHideViewsTimer != null)
                if (!isViewsVisibility)
                    mHideViewsTimer.start();
                else
                    mHideViewsTimer.cancel();

            setViewsVisibility(!isViewsVisibility, true);
        }
    }

    private void setHideViewsCountDownTimer() {
        // 2000 ms total; the 500 ms ticks do nothing, and only onFinish hides the overlays.
        mHideViewsTimer = new CountDownTimer(2000, 500) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                setViewsVisibility(false, true);
            }
        };
    }

    public void clickNextVideoToPlay(View view) {
        // Cancels the pending countdown tick so it cannot click next a second time after this
        // manual advance.
        if (mBackCountHandler != null)
            mBackCountHandler.removeCallbacks(mBackCountRunnable);

        mNextVideoLayout.setVisibility(View.GONE);
        mNextVideoLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
        mBtnNext.performClick();
    }

    public void clickCancelNextVideoToPlay(View view) {
        // Cancelling the next video closes the player entirely.
        finalizePlayer();
    }

    /**
     * Resumes first if paused, then seeks 30 000 ms backward or forward from the current position
     * depending on which button was pressed. Any exception is swallowed, so the stat is not sent
     * if the seek throws.
     */
    public void clickBtnSkeepForewardAndBack(View view) {
        if (mPlayer != null) {
            if (!mPlayer.getPlayWhenReady())
                resumeVideo();

            try {
                String action;
                if (R.id.btn_skeep_back == view.getId()) {
                    action = "retroceder10";
                    mPlayer.seekTo(mPlayer.getCurrentPosition() - (30 * 1000)); // 30 secs
                } else {
                    action = "avanzar10";
                    mPlayer.seekTo(mPlayer.getCurrentPosition() + (30 * 1000)); // 30 secs
                }

                /* ESTADISTICA */
                StatsManagerUtils.sendRFStats(this, mLastVideoCore.getVideoItem(), mLastVideoCore.getSeason(), action, mLastVideoCore.isLive());

            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Toggles on the current playWhenReady. Live videos use the stats overload that takes the
     * stream URL; on-demand videos send season and live flag.
     */
    public void clickBtnPlayPause(View view) {
        if (mPlayer != null) {
            String action;
            if (mPlayer.getPlayWhenReady()) {
                pauseVideo();
                action = "pause";
            } else {
                resumeVideo();
                action = "play";
            }

            /* ESTADISTICA */
            if (mLastVideoCore != null && mLastVideoCore.isLive())
                StatsManagerUtils.sendRFStats(this, mLastVideoCore.getVideoItem(), action, mLastVideoUrl);
            else if (mLastVideoCore != null)
                StatsManagerUtils.sendRFStats(this, mLastVideoCore.getVideoItem(), mLastVideoCore.getSeason(), action, mLastVideoCore.isLive());
        }
    }

    /**
     * The loop checks the whole list case-insensitively, and the last matching index wins. With
     * the current video at index 2 of 5, back selects 1 and next selects 3. An index outside
     * 0..size-1 leaves playback unchanged.
     */
    public void clickBtnBackNext(View view) {
        if (mLastVideoCore != null && mLastPlayList != null) {
            int currentIndex = -1;

            // Obtenemos la posición actual en la lista
            for (int i = 0; i < mLastPlayList.size(); i++)
                if (mLastVideoCore.getVideoId().equalsIgnoreCase(mLastPlayList.get(i).getVideoId()))
                    if (R.id.btn_back == view.getId())
                        currentIndex = i - 1;
                    else
                        currentIndex = i + 1;

            // Existe el elemento
            if (currentIndex >= 0 && currentIndex < mLastPlayList.size()) {

                /* GUARDAR */
                isInsertOrUpdateKeepWatching = false;
                // Resets the save guard and saves progress of the video being left before
                // playVideo replaces mLastVideoCore.
                insertOrUpdatekeepWatching();

                /* OBTENEMOS LA INFO PADRE DEL SIGUIENTE ITEM */
                if (mSaveKeepWatching)
                    KeepWatchingReferences.setApiItemByPlaylist(mLastPlayList.get(currentIndex).getVideoId());

                // Switches to the new item while keeping the same playlist.
                playVideo(mLastPlayList.get(currentIndex), mLastPlayList);
            }
        }
    }

    /**
     * Mostramos u ocultamos los botones de control
     */
    private void setProgressVisibility(boolean enabled) {
        // Acts only when the requested state differs from the current one, which avoids repeating
        // the fade. Showing the loader also hides the controls.
        if ((enabled && View.GONE == mProgressBar.getVisibility()) || (!enabled && View.VISIBLE == mProgressBar.getVisibility())) {
            mProgressBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
            mProgressBar.startAnimation(AnimationUtils.loadAnimation(this, enabled ? R.anim.fade_in : R.anim.fade_out));

            if (enabled)
                setViewsVisibility(false, true);
        }
    }

    /**
     * Does nothing unless the state actually changes, then updates isViewsVisibility at the end.
     * The controls layout is toggled only for on-demand videos. The PiP button is toggled only
     * when the device reports the PiP feature. The buttons layout always animates, even when
     * animate is false.
     */
    private void setViewsVisibility(boolean draw, boolean animate) {
        if ((isViewsVisibility && !draw) || (!isViewsVisibility && draw)) {
            if (mLastVideoCore != null && !mLastVideoCore.isLive()) {
                mControlsLayout.setVisibility(draw ? View.VISIBLE : View.GONE);
                if (animate)
                    mControlsLayout.startAnimation(AnimationUtils.loadAnimation(this, draw ? R.anim.fade_in : R.anim.fade_out));
            }

            mPlayerBg.setVisibility(draw ? View.VISIBLE : View.GONE);
            if (animate)
                mPlayerBg.startAnimation(AnimationUtils.loadAnimation(this, draw ? R.anim.fade_in : R.anim.fade_out));

            mButtonsLayout.setVisibility(draw ? View.VISIBLE : View.GONE);
            mButtonsLayout.startAnimation(AnimationUtils.loadAnimation(this, draw ? R.anim.fade_in : R.anim.fade_out));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                mPipButton.setVisibility(draw ? View.VISIBLE : View.GONE);
                if (animate)
                    mPipButton.startAnimation(AnimationUtils.loadAnimation(this, draw ? R.anim.fade_in : R.anim.fade_out));
            }

            mTopViewsLayout.setVisibility(draw ? View.VISIBLE : View.GONE);
            if (animate)
                mTopViewsLayout.startAnimation(AnimationUtils.loadAnimation(this, draw ? R.anim.fade_in : R.anim.fade_out));

            mPlayerBg.setVisibility((!draw ? View.GONE : View.VISIBLE));
            if (animate)
                mPlayerBg.startAnimation(AnimationUtils.loadAnimation(this, (!draw ? R.anim.fade_out : R.anim.fade_in)));

            isViewsVisibility = draw;
        }
    }

    /**
     * Reproducir un vídeo
     *
     * @param currentVideoCore video actual a reproducir
     * @param videoCores       lista de videos de la playlist
     */
    public void playVideo(VideoCore currentVideoCore, List<VideoCore> videoCores) {
        /* Reset values to statistics */
        resetPercentValues();

        /* Initialize values */
        isMediaPlayerIsPrepared = false;
        // These fields are read by every later callback, so they are replaced before any UI work.
        // Preparation continues in onVideoResolved once the background resolution below reports a
        // URL.
        mLastVideoCore = currentVideoCore;
        mLastPlayList = videoCores;

        // The video thumbnail is drawn inside the loading view as a circle while the stream loads.
        if (mLastVideoCore.getImageVideoUrl() != null)
            Radio3Glide.with(this).load(mLastVideoCore.getImageVideoUrl()).placeholder(R.mipmap.ic_launcher).circleCrop().dontAnimate().into(mProgressBar);

        /* STATS */
        if (mLastVideoCore.isLive())
            StatsManagerUtils.sendRFStats(getApplicationContext(), mLastVideoCore.getVideoItem(), "start", mLastVideoUrl);
        else
            StatsManagerUtils.sendRFStats(getApplicationContext(), mLastVideoCore.getVideoItem(), mLastVideoCore.getSeason(), "start", mLastVideoCore.isLive());

        /* Stop timers */
        if (mHideViewsTimer != null)
            mHideViewsTimer.cancel();

        /* Visibilities */
        setViewsVisibility(false, true);
        // Shows the loader, which also hides the controls, until the first ready state.
        setProgressVisibility(true);

        /* Set title */
        mTitle.setText(currentVideoCore.getTitle());
        mSubtitle.setText(currentVideoCore.getSubtitle());

        /* Controls */
        mBtnSubtitles.setVisibility((mLastVideoCore.getSubtitlesUrl() != null) ? View.VISIBLE : View.INVISIBLE);
        // Subtitles start off for every video; the button is hidden but keeps its space when there
        // is no subtitles URL.
        mBtnSubtitles.setImageResource(R.drawable.btn_subtitles_off);
        mBtnSubtitles.setTag(false);
        // The button shows pause because playback starts automatically once prepared.
        mBtnPlayPause.setImageResource(R.drawable.btn_pause);
        mBtnPlayPause.setContentDescription(getString(R.string.radio_pause));

        /* Back next */
        if (mLastPlayList != null) {
            // With 5 items, index 4 hides next and index 0 hides back. A video not found gives -1,
            // which leaves both visible.
            int currentIndex = getPositionOfVideoInPlaylist(mLastVideoCore);

            if ((mLastPlayList.size() - 1) == currentIndex)
                mBtnNext.setVisibility(View.INVISIBLE);
            else
                mBtnNext.setVisibility(View.VISIBLE);

            if (currentIndex == 0)
                mBtnBack.setVisibility(View.INVISIBLE);
            else
                mBtnBack.setVisibility(View.VISIBLE);

        } else {
            // Without a playlist, both buttons are removed from the layout.
            mBtnBack.setVisibility(View.GONE);
            mBtnNext.setVisibility(View.GONE);
        }

        // Live streams override the playlist settings: navigation, skipping and the seek bar are
        // all hidden.
        if (mLastVideoCore.isLive()) {
            mBtnBack.setVisibility(View.GONE);
            mBtnNext.setVisibility(View.GONE);
            mBtnSkeepForeward.setVisibility(View.GONE);
            mBtnSkeepBack.setVisibility(View.GONE);
            mControlsLayout.setVisibility(View.GONE);
        }

        /* Resolve url */
        new Thread(() -> {
            try {
                // Waits 1500 ms before resolving, on this background thread so the UI is not
                // blocked.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // This activity is passed as both the context and the listener for the result
            // callbacks.
            ZtnerUtils.getInstance(this, this).resolveVideoUrl(this, mLastVideoCore.getVideoId());
        }).start();
    }

    /**
     * Reanudar el vídeo
     */
    public void resumeVideo() {
        // Does nothing before the first ready state, so onResume cannot start a stream that is
        // still preparing. It also restarts the progress ticks.
        if (mPlayer != null && isMediaPlayerIsPrepared) {
            mPlayer.setPlayWhenReady(true);
            mBtnPlayPause.setImageResource(R.drawable.btn_pause);
            mBtnPlayPause.setContentDescription(getString(R.string.radio_pause));
            initProgressInfoHandler(true);
        }
    }

    /**
     * Pausamos el vídeo
     */
    public void pauseVideo() {
        // Stops the progress ticks along with playback, so stats and labels freeze while paused.
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
            mBtnPlayPause.setImageResource(R.drawable.btn_play_expanded_player);
            mBtnPlayPause.setContentDescription(getString(R.string.play_button));
            initProgressInfoHandler(false);
        }
    }

    /**
     * Mostramos el error en caso de no poder reproducir un audio
     */
    private void showErrorMessage(boolean showRetry) {
        // Runs through runOnUiThread because it is also called from background threads such as the
        // one in onPlayerError. With showRetry, the positive button replays the same video and
        // playlist. The dialog cannot be dismissed without choosing.
        runOnUiThread(() -> {
            if (!mIsDestroyed) {
                if (showRetry) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.alert)
                            .setMessage(R.string.multimedia_error)
                            .setCancelable(false)
                            .setPositiveButton(R.string.video_retry, (dialog, which) -> playVideo(mLastVideoCore, mLastPlayList))
                            .setNegativeButton(R.string.video_exit, (dialog, which) -> finalizePlayer()).show();
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.alert)
                            .setMessage(R.string.multimedia_error)
                            .setCancelable(false)
                            .setPositiveButton(R.string.video_exit, (dialog, which) -> finalizePlayer()).show();
                }
            }
        });
    }

    /**
     * Mostramos el error de geolocalización
     */
    private void showGeoErrorMessage() {
        // Posted to the UI thread for the same reason as showErrorMessage. The message text
        // depends on whether the failing video is live.
        runOnUiThread(() -> {
            if (!mIsDestroyed) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.alert)
                        .setMessage((mLastVideoCore != null && mLastVideoCore.isLive()) ? R.string.error_geo_play_content_live : R.string.error_geo_play_content)
                        .setCancelable(false)
                        .setPositiveButton(R.string.video_exit, (dialog, which) -> finalizePlayer()).show();
            }
        });
    }

    /* GUARDAR KEEP WATCHING LOCAL */
    public void insertOrUpdatekeepWatching() {
        /* INSERT OR UPDATE KEEP WATCHING */
        if (mPlayer != null && KeepWatchingReferences.getApiItem() != null && mPlayer.getCurrentPosition() > 0 && mPlayer.getDuration() > 0)
            if (mSaveKeepWatching && !isInsertOrUpdateKeepWatching && !mIsDestroyed)
                KeepWatchingUtils.insertOrUpdateKeepWatching(this,
                        KeepWatchingReferences.getApiItem().getId(),
                        KeepWatchingReferences.getApiItem().getProgramRef(),
                        KeepWatchingReferences.getSEASON() != null ? KeepWatchingReferences.getSEASON().getId() : null,
                        (int) ((mPlayer.getCurrentPosition() * 100) / mPlayer.getDuration()),
                        mPlayer.getCurrentPosition(),
                        DateTime.now().getMillis(), 0);
    }

    /**
     * Mostramos el error en caso de no poder reproducir un subtitulo
     */
    private void showSubtitlesErrorMessage() {
        // Called directly from onCaptionLoadFailed; the dialog only acknowledges the error.
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert)
                .setMessage(R.string.video_subtitles_error)
                .setCancelable(false)
                .setPositiveButton(R.string.video_accept, (dialog, which) -> {
                }).show();
    }

    /**
     * Gestionamos el handler para registrar el proceso de reproducción del video
     */
    private void initProgressInfoHandler(boolean start) {
        // Starting posts one run a second later, and the runnable then keeps re-posting itself.
        // Stopping removes every pending post of the runnable.
        try {
            if (start)
                mProgressHandler.postDelayed(mProgressRunnable, 1000); // 1 sec
            else
                mProgressHandler.removeCallbacks(mProgressRunnable);

        } catch (Exception ignored) {
        }
    }

    /**
     * On N and above, playback continues while in PiP and pauses otherwise; below N it always
     * pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();

        /* Seteamos el estado */
        mIsDestroyed = false;

        /* Pause the current media */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!isInPictureInPictureMode())
                pauseVideo();
        } else {
            pauseVideo();
            pauseVideo();
        }
    }

    /**
     * Tears down the player before releasing the media session, then marks the activity destroyed
     * for pending handler work.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        /* Finalizamos */
        finalizePlayer();

        if (mMediaSession != null)
            mMediaSession.release();

        /* Seteamos el estado */
        mIsDestroyed = true;
    }

    /**
     * finalizePlayer already sends the end stats, so the sendPlayEndStats call here finds the flag
     * set and does nothing. A screen opened from a notification returns to the splash screen.
     */
    @Override
    public void onBackPressed() {
        /* Finalizars */
        finalizePlayer();

        /* STATS */
        sendPlayEndStats();

        super.onBackPressed();

        /* Navegar al splash. */
        if (isLoadedFromNotification) {
            SplashScreen_.intent(this).start();
        }
    }

    /**
     * Resumes only if the player was prepared; resumeVideo checks this.
     */
    @Override
    protected void onResume() {
        super.onResume();

        /* Set state */
        mIsDestroyed = false;

        /* Resume the current video */
        resumeVideo();
    }

    /**
     * @param seconds tiempo del vídeo
     * @return El tiempo con el hh:mm:ss
     */
    private String getVideoFormattedMillis(long seconds) {
        // The argument is in milliseconds. Each field is absolute-valued, so negative inputs
        // format like positive ones; 3725000 gives "01:02:05".
        return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                Math.abs(TimeUnit.MILLISECONDS.toHours(seconds)),
                Math.abs(TimeUnit.MILLISECONDS.toMinutes(seconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(seconds))),
                Math.abs(TimeUnit.MILLISECONDS.toSeconds(seconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(seconds))));
    }

    /* ON SEEK BAR CHANGE LISTENERS */

    /**
     * Cambiamos el tiempo del seekbar por el del usuario
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek the player. The periodic setProgress calls come with
        // fromUser false, so they do not seek.
        if (fromUser) {
            try {
                mPlayer.seekTo(progress);
            } catch (Exception ignored) {
            }
            mTime.setText(getVideoFormattedMillis(mPlayer.getCurrentPosition()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Sends one "seeking" stat per drag, when the finger is lifted, rather than on every progress
     * change.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        /* ESTADISTICA */
        StatsManagerUtils.sendRFStats(getApplicationContext(), mLastVideoCore.getVideoItem(), mLastVideoCore.getSeason(), "seeking");
    }

    /**
     * Guarded by isPlayerEndStatSent. Live videos report the stream URL; on-demand videos report
     * the current position in milliseconds.
     */
    private void sendPlayEndStats() {
        if (!isPlayerEndStatSent && mLastVideoCore != null) {
            /* Mark */
            isPlayerEndStatSent = true;

            /* Send */
            if (mLastVideoCore.isLive())
                StatsManagerUtils.sendRFStats(this, mLastVideoCore.getVideoItem(), "finreproduccion", mLastVideoUrl);
            else
                StatsManagerUtils.sendRFStats(this, mLastVideoCore.getVideoItem(), mLastVideoCore.getSeason(), (int) (mPlayer.getCurrentPosition()), "finreproduccion");
        }
    }

    /* ----------------------------- WINDOW LISTENER -------------------------*/
    @Override
    public void onSystemUiVisibilityChange(int newVisibility) {
        // The XOR gives the flags that changed. The timer is reset only when the hide-navigation
        // bit was set before and is clear now, meaning the user brought the navigation bar back.
        int diff = mLastSystemUIVisibility ^ newVisibility;
        if ((diff & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0 && (newVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)
            resetHideTimer();

        mLastSystemUIVisibility = newVisibility;
    }

    /**
     * Removing the pending callback first keeps only one re-hide scheduled, however often the bars
     * reappear.
     */
    private void resetHideTimer() {
        mLeanBackHandler.removeCallbacks(mEnterLeanback);
        mLeanBackHandler.postDelayed(mEnterLeanback, 3000);
    }

    /* VIDEO METADATA LOADER (SUBTITLES) */
    @Override
    public void onCaptionLoadSuccess(String videoPath, int mimeType) {
        // Marks captions as showing, so the next button tap turns them off.
        mBtnSubtitles.setTag(true);
        mBtnSubtitles.setImageResource(R.drawable.btn_subtitles);
    }

    @Override
    public void onCaptionLoadFailed(Throwable error, String videoPath, int mimeType) {
        // Shows the error and puts the button back in the off state, so the next tap tries loading
        // again.
        showSubtitlesErrorMessage();
        mBtnSubtitles.setTag(false);
        mBtnSubtitles.setImageResource(R.drawable.btn_subtitles_off);
    }

    /**
     * Scans from the end, so a repeated id yields its last index. It returns -1 for an empty or
     * null list, a null video or id, or no match. The comparison here is case-sensitive, while
     * clickBtnBackNext uses equalsIgnoreCase.
     */
    private int getPositionOfVideoInPlaylist(VideoCore videoCore) {
        if (mLastPlayList != null && !mLastPlayList.isEmpty() && videoCore != null && videoCore.getVideoId() != null)
            for (int i = mLastPlayList.size() - 1; i >= 0; i--)
                if (mLastPlayList.get(i).getVideoId() != null && mLastPlayList.get(i).getVideoId().equals(videoCore.getVideoId()))
                    return i;

        return -1;
    }

    /**
     * It may run more than once, for example from onBackPressed and then onDestroy. After the
     * first call, the keep-watching guard blocks another save, and the end-stat flag blocks
     * another end stat. Exceptions from stopping or releasing an already released player are
     * swallowed, so the screen flag, stats and finish still happen.
     */
    public void finalizePlayer() {
        try {
            /* Establecemos la referencia */
            Constants.LAST_PLAYER_CORE_ACTIVITY_OPEN = null;

            /* Remove count handlers */
            if (mBackCountHandler != null)
                mBackCountHandler.removeCallbacks(mBackCountRunnable);
            // Stops the progress runnable so no tick touches the player after it is released.
            initProgressInfoHandler(false);

            /* Guardar keep watching local */
            insertOrUpdatekeepWatching();

            /* Avoid duplicate data */
            isInsertOrUpdateKeepWatching = true;

            /* Finalize */
            mPlayer.stop(true);
            mPlayer.release();
        } catch (Exception ex) {
        }

        setKeepScreen(false);

        sendPlayEndStats();

        finish();
    }

    @Override
    public void onVideoResolved(String videoUrl) {
        // The source type depends on the URL alone: any URL containing "m3u8", such as
        // ".../index.m3u8?x=1", gets an HLS source, and anything else a progressive one.
        try {
            /* Metemos la url en global */
            mLastVideoUrl = videoUrl;

            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();

            // The data source factory shares the bandwidth meter and uses a user agent built from
            // the "Exo2" string.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "Exo2"), bandwidthMeter);
            BaseMediaSource audioSource;

            if (!videoUrl.contains("m3u8"))
                audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrl));
            else
                audioSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrl));

            // After prepare and playWhenReady, the first STATE_READY marks the player as prepared
            // in onPlayerStateChanged.
            mPlayer.prepare(audioSource);
            mPlayerView.requestFocus();
            mPlayer.setPlayWhenReady(true);

            mLastVideoUrl = videoUrl;
        } catch (Exception ex) {
            // Any failure while building or preparing the source offers a retry.
            showErrorMessage(true);
        }
    }

    @Override
    public void onChromeCastVideoResolved(String videoUrl, VideoCore videoCore, boolean testing) {
        // Builds Cast metadata and stream info from the VideoCore. Subtitles, when present, are
        // added as a single SubRip text track with id 0. Either way the local player is finalized
        // afterwards, even when videoCore is null.
        if (videoCore != null) {
            MediaMetadata metadata = new MediaMetadata();
            metadata.putString(MediaMetadata.KEY_TITLE, videoCore.getTitle());
            metadata.putString(MediaMetadata.KEY_SUBTITLE, videoCore.getSubtitle());

            if (videoCore.getImageVideoUrl() != null)
                metadata.addImage(new WebImage(Uri.parse(videoCore.getImageVideoUrl())));

            /* Si tenemos subtitulos */
            if (videoCore.getSubtitlesUrl() != null && !videoCore.getSubtitlesUrl().isEmpty()) {
                // The track is labelled with the es-ES locale and the localized name resource.
                MediaTrack englishSubtitle = new MediaTrack.Builder(0, MediaTrack.TYPE_TEXT).setContentId(videoCore.getSubtitlesUrl()).setSubtype(MediaTrack.SUBTYPE_SUBTITLES).setContentType("application/x-subrip").setLanguage(new Locale("es", "ES")).setName(getString(R.string.spanish)).build();

                List<MediaTrack> mediaTracks = new ArrayList<>();
                mediaTracks.add(englishSubtitle);

                MediaInfo mediaInfo = new MediaInfo.Builder(videoUrl).setStreamType(!videoCore.isLive() ? MediaInfo.STREAM_TYPE_BUFFERED : MediaInfo.STREAM_TYPE_LIVE).setContentType("video/mp4").setMetadata(metadata).setMediaTracks(mediaTracks).build();
                // Loading starts at the local playback position, so Cast continues where the
                // device left off.
                mCasty.getPlayer().loadMediaAndPlay(mediaInfo, true, mPlayer.getCurrentPosition());
            } else {
                MediaInfo mediaInfo = new MediaInfo.Builder(videoUrl).setStreamType(!videoCore.isLive() ? MediaInfo.STREAM_TYPE_BUFFERED : MediaInfo.STREAM_TYPE_LIVE).setContentType("video/mp4").setMetadata(metadata).build();
                mCasty.getPlayer().loadMediaAndPlay(mediaInfo, true, mPlayer.getCurrentPosition());
            }
        }

        // Finish the local player
        finalizePlayer();
    }

    /**
     * Audio resolution results are not used by this video screen.
     */
    @Override
    public void onAudioResolved(String audioUrl, ApiItem media, List<ApiItem> medias, boolean testing, boolean typeOnDemand) {
    }

    @Override
    public void onAudioPlaylistResolved(List<String> urls, List<ApiItem> medias, boolean testing) {
    }

    @Override
    public void onResolvingError() {
        if (mCasty != null && mCasty.isConnected())
            showErrorMessage(false);
        else
            showErrorMessage(true);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        // Entering PiP hides the overlays without animation and sets the cast button's PiP mode.
        // On O and above, it also registers the play/pause receiver. Leaving PiP reverses these
        // steps, relaunches this activity's class, and saves keep-watching progress.
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);

        if (isInPictureInPictureMode) {
            // Hide the full-screen UI (controls, etc.) while in PiP mode.
            setViewsVisibility(false, false);

            // Fix PIP cast button bug
            mCastButton.setInPIPMode(true);

            // Register the receiver for the PiP play/pause action
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Toggles playback directly on the player, then refreshes the PiP action so its
                // icon matches the new state.
                mPipReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // This is where we are called back from Picture-in-Picture action items.
                        if (mPlayer.getPlayWhenReady()) {
                            mPlayer.setPlayWhenReady(false);
                            updatePip();
                        } else {
                            mPlayer.setPlayWhenReady(true);
                            updatePip();
                        }
                    }
                };
                // Listens for the action broadcast by the PiP RemoteAction's PendingIntent.
                registerReceiver(mPipReceiver, new IntentFilter(PIP_ACTION_MEDIA_CONTROL));
            }
        } else {
            // Fix PIP cast button bug
            mCastButton.setInPIPMode(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Unregisters the receiver registered on entry and clears the field.
                unregisterReceiver(mPipReceiver);
                mPipReceiver = null;
                // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is
                // required to start an activity from it.
                getApplication().startActivity(new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            // Insert or update keep watching local
            insertOrUpdatekeepWatching();
        }
    }

    /**
     * Called at the start of playVideo so each new video can report every milestone again.
     */
    private void resetPercentValues() {
        isSend25Percent = false;
        isSend50Percent = false;
        isSend75Percent = false;
        isSend90Percent = false;
    }

    /* OnConnectChangeListener */
    @Override
    public void onConnected() {
        // On connection, the current video is resolved for Cast, with this activity as the
        // listener for onChromeCastVideoResolved.
        if (mLastVideoCore != null)
            ZtnerUtils.getInstance(this, this).resolveChromeCastVideoUrl(this, mLastVideoCore, mSaveKeepWatching);
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // There are four cases. The first is end of playback after preparation. The second is the
        // first ready state with playWhenReady, which completes preparation. The third is a later
        // ready state that is paused, and the fourth a later ready state that is playing. The last
        // two keep the play/pause button and progress ticks in step when the media session or PiP
        // changes playback.
        if (Player.STATE_ENDED == playbackState && isMediaPlayerIsPrepared) {
            mBtnPlayPause.setImageResource(R.drawable.btn_play_expanded_player);
            mBtnPlayPause.setContentDescription(getString(R.string.play_button));
            boolean finish = true;

            /* STATS */
            sendPlayEndStats();

            // In PiP the screen stays open: the player steps back 1000 ms from the end position
            // and the PiP action is refreshed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode()) {
                finish = false;

                try {
                    mPlayer.seekTo(mPlayer.getCurrentPosition() - 1000);
                } catch (Exception ignored) {
                }

                updatePip();
            }

            /* NEXT VIDEO ITEM */
            if (finish) {
                if (mLastPlayList != null && mLastVideoCore != null) {
                    int currentIndex = getPositionOfVideoInPlaylist(mLastVideoCore);

                    // With 5 items, index 4 closes the player and any lower index starts the
                    // countdown. An id not found (-1) also starts it, and the countdown then picks
                    // index 0.
                    if ((mLastPlayList.size() - 1) != currentIndex)
                        configureNextVideo();
                    else
                        finalizePlayer();
                } else
                    finalizePlayer();
            }
        } else if (playWhenReady && Player.STATE_READY == playbackState && !isMediaPlayerIsPrepared) {
            // Runs once per video: it hides the loader and starts the progress ticks.
            isMediaPlayerIsPrepared = true;
            setProgressVisibility(false);
            initProgressInfoHandler(true);

            if (KeepWatchingReferences.getApiItem() != null && mSaveKeepWatching) {
                KeepWatching watching = KeepWatchingUtils.getKeepWatching(this, KeepWatchingReferences.getApiItem().getId(), 0);
                // A saved percent below 98 seeks there: 40% of a 600000 ms duration gives 240000
                // ms. At 98% or more, playback starts from the beginning.
                if (watching != null && watching.getPercent() < 98)
                    try {
                        mPlayer.seekTo((mPlayer.getDuration() * watching.getPercent()) / 100);
                    } catch (Exception ignored) {
                    }
            }
        } else if (!playWhenReady && Player.STATE_READY == playbackState)
            pauseVideo();
        else if (playWhenReady && Player.STATE_READY == playbackState)
            resumeVideo();
    }

    /**
     * While the rating banner is active, the stored success counter drops by one, from a default
     * of 1. The response code of the last URL is fetched on a background thread: a 403 shows the
     * geo-restriction dialog, and anything else shows the retry dialog. Both dialogs post
     * themselves to the UI thread.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        /* ------------------------------------- SET SUBCONT TO SUCCESFULL ---------------------------------- */
        boolean isAppRated = MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getBannerPuntua() != null && MemoryStorage.getEstructura().getBannerPuntua().isActive();

        if (isAppRated)
            PreferencesManager.setInt("com.sytenex.radio3.app_execution_succesdull", PreferencesManager.getInt("com.sytenex.radio3.app_execution_succesdull", 1) - 1);

        /* Check the response code to choose the error message */
        new Thread(() -> {
            boolean showGeoError = false;

            if (403 == Calls.getCodeVideoResolved(mLastVideoUrl))
                showGeoError = true;

            // Cleared so resumeVideo and PiP stay blocked until a retry prepares the player again.
            isMediaPlayerIsPrepared = false;

            if (showGeoError)
                showGeoErrorMessage();
            else
                showErrorMessage(true);

        }).start();
    }

    /* UNUSED FUNCTIONS */
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * The remaining listener callbacks are empty; the UI reacts only through onPlayerStateChanged
     * and onPlayerError.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }
}
