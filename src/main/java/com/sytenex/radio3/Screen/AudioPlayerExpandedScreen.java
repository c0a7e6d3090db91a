/*
 * Drives a full-screen audio player that shows and controls the playback held by
 * AUDIO_SERVICE_BINDER. afterViews registers this screen as a player and service listener, fills
 * the views through setInfo and starts a one-second ticker that moves the seek bar, refreshes the
 * times and sends 25/50/75/finish progress stats for on-demand items. Live audio shows program and
 * now-playing data from NowAndNextView. On-demand audio shows a seek bar, skip buttons and a
 * playlist of either streamed items or downloaded podcasts. Player callbacks finish preparation,
 * resume a saved position, move to the next item at the end and show an error dialog on failure;
 * onDestroy unregisters and stops the ticker.
 */
package com.sytenex.radio3.Screen;

import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.sytenex.radio3.Adapter.AudioPlayerExpandedAdapter;
import com.sytenex.radio3.Adapter.AudioPlayerExpandedPodcastAdapter;
import com.sytenex.radio3.Database.Tables.KeepWatching;
import com.sytenex.radio3.Database.Tables.PodcastDownloaded;
import com.sytenex.radio3.Interfaces.IOnAudioPlayerStatusListener;
import com.sytenex.radio3.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.Directos.Directo;
import com.sytenex.radio3.ParseObjects.NowAndNext.Programa;
import com.sytenex.radio3.ParseObjects.NowPlaying.Artists;
import com.sytenex.radio3.ParseObjects.NowPlaying.NowPlaying;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.Season;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;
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
import com.sytenex.radio3.Widgets.NowAndNextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The screen is its own ExoPlayer event listener, service status listener, seek bar listener and
 * playlist click target, so every callback below reads and changes the shared AUDIO_SERVICE_BINDER
 * state rather than fields of its own.
 */
@EActivity
public class AudioPlayerExpandedScreen extends MediaScreen implements IOnAudioPlayerStatusListener, Player.EventListener, SeekBar.OnSeekBarChangeListener, IOnRecyclerItemClick
{
    /**
     * Holds at most one error dialog at a time; the dismiss listener sets it back to null, so the
     * next error builds a fresh dialog.
     */
    private MaterialDialog mErrorDialog = null;
    @ViewById
    public View mBackScreen, mLoading, mInLiveLayout, mErrorConnectionView, mLiveShare, mNowPlayingLayout, mToContinueLayout, mInfo;
    @ViewById
    public SeekBar mSeekBar;
    @ViewById
    public TextView mCurrentTime, mTotalTime, mTitle, mSubtitle, mNowPlayingTitle, mNowPlayingSubtitle, mToContinueTxt1, mToContinueTxt2, mToContinueTxt3;
    @ViewById
    public RecyclerView mRecycler;
    @ViewById
    public ImageView mImage, mBtnPlayPause, mNext, mBack, mShare, mMinus, mPlus, mToContinueImg;
    /**
     * Handler and runnable form the one-second progress ticker; the runnable reposts itself, so
     * both are kept to cancel it in onDestroy or when the ticker is rebuilt.
     */
    private Handler mProgressHandler;
    private Runnable mProgressRunnable;
    /**
     * Static, so it is shared by every instance of this screen: set true when playAudio starts
     * preparing a source and false once the player is ready or fails. While true, play/pause, the
     * 10-second skips and the progress stats are ignored.
     */
    public static boolean isLoading = false;
    /**
     * Guards the one-time work in onPlayerStateChanged: cleared before a new source is prepared,
     * set on the first READY state and cleared again on the first ENDED state, so each of those
     * branches runs once per prepared item.
     */
    private boolean isMediaPlayerIsPrepared = false;

    //region App Cycle
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The transition override is set before super.onCreate so the screen slides in vertically
        // instead of using the default animation.
        overridePendingTransition(R.anim.slide_y_in, R.anim.slide_y_out);
        super.onCreate(savedInstanceState);
        // Reports this screen under the "MAXIPLAYER" name with no extra data.
        StatsManagerUtils.sendScreenView(this, "MAXIPLAYER", null);
    }

    @AfterViews
    public void afterViews()
    {
        // Without a binder nothing is wired up, so the screen stays with its layout defaults and
        // no ticker runs.
        if (null != AUDIO_SERVICE_BINDER)
        {
            // If playback is already running when the screen opens, the player was prepared
            // before, so the flag is set now; otherwise the first READY callback would redo the
            // seek-to-saved-position and autostart logic.
            if (AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady())
            {
                isMediaPlayerIsPrepared = true;
            }
            mSeekBar.setOnSeekBarChangeListener(this);
            // Removing before adding keeps exactly one registration of this screen, even if
            // afterViews runs on a player that already knows it.
            AUDIO_SERVICE_BINDER.getAudioPlayer().removeListener(this);
            AUDIO_SERVICE_BINDER.getAudioPlayer().addListener(this);
            AUDIO_SERVICE_BINDER.registerListener(this);
            // setInfo needs the listeners in place first so a state change during setup is not
            // missed; the ticker is started last because it reads views that setInfo configures.
            setInfo();
            initMediaPlayerAndComponents();
        }
    }

    //region Audio Player
    public void playAudio()
    {
        // Any failure while building or preparing the source is routed to onPlayerError(null),
        // which shows the error dialog.
        try
        {
            if (null != AUDIO_SERVICE_BINDER)
            {
                // Cleared so the next READY callback counts as a fresh preparation and runs the
                // setup branch in onPlayerStateChanged.
                this.isMediaPlayerIsPrepared = false;
                AUDIO_SERVICE_BINDER.registerListener(this);
                AUDIO_SERVICE_BINDER.getAudioPlayer().removeListener(this);
                AUDIO_SERVICE_BINDER.getAudioPlayer().addListener(this);
                // A downloaded podcast with a path takes priority over a streamed URI; if neither
                // is set, nothing is prepared.
                if (null != AUDIO_SERVICE_BINDER.getPodcastDownloaded() && (null != AUDIO_SERVICE_BINDER.getPodcastDownloadedPath()))
                {
                    isLoading = true;
                    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "Exo2"), bandwidthMeter);
                    BaseMediaSource audioSource = null;
                    // The source type is chosen by substring: a path containing "m3u8" is played
                    // as HLS, anything else as a progressive file or stream. For example, a path
                    // ending in ".mp3" goes through ProgressiveMediaSource.
                    if (!AUDIO_SERVICE_BINDER.getPodcastDownloadedPath().contains("m3u8"))
                    {
                        ProgressiveMediaSource.Factory audio = new ProgressiveMediaSource.Factory(dataSourceFactory);
                        audioSource = audio.createMediaSource(Uri.parse(AUDIO_SERVICE_BINDER.getPodcastDownloadedPath()));
                    } else
                    {
                        HlsMediaSource.Factory audio = new HlsMediaSource.Factory(dataSourceFactory);
                        audioSource = audio.createMediaSource(Uri.parse(AUDIO_SERVICE_BINDER.getPodcastDownloadedPath()));
                    }
                    AUDIO_SERVICE_BINDER.getAudioPlayer().prepare(audioSource);
                    // Playback starts on its own only when the binder's autostart flag is set;
                    // otherwise the item is prepared and waits for the play button.
                    AUDIO_SERVICE_BINDER.getAudioPlayer().setPlayWhenReady(AUDIO_SERVICE_BINDER.isIsAutostartEnabled());
                    // Listeners are told playback began before the player is ready, so other views
                    // switch to their playing state right away.
                    AUDIO_SERVICE_BINDER.notifyPlayListeners();
                    setInfo();
                } else if (null != AUDIO_SERVICE_BINDER.getAudioUri() && !AUDIO_SERVICE_BINDER.getAudioUri().isEmpty())
                {
                    isLoading = true;
                    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "Exo2"), bandwidthMeter);
                    BaseMediaSource audioSource = null;
                    if (!AUDIO_SERVICE_BINDER.getAudioUri().contains("m3u8"))
                    {
                        ProgressiveMediaSource.Factory audio = new ProgressiveMediaSource.Factory(dataSourceFactory);
                        audioSource = audio.createMediaSource(Uri.parse(AUDIO_SERVICE_BINDER.getAudioUri()));
                    } else
                    {
                        HlsMediaSource.Factory audio = new HlsMediaSource.Factory(dataSourceFactory);
                        audioSource = audio.createMediaSource(Uri.parse(AUDIO_SERVICE_BINDER.getAudioUri()));
                    }
                    // The previous analytics session is closed before a new one is started and
                    // tied to the same player, so each streamed item is reported as its own
                    // playback.
                    ConvivaAnalyticsSingleton.getInstance().reportPlaybackEnded();
                    //Init a new Analytics Session for this video
                    ConvivaAnalyticsSingleton.getInstance().initConvivaAnalytics(getApplicationContext());
                    //Build the VideoAnalytics instance for this Activity
                    ConvivaAnalyticsSingleton.getInstance().buildVideoAnalytics(getApplicationContext(), AUDIO_SERVICE_BINDER.getAudioPlayer());
                    //Signal a playback request
                    ConvivaAnalyticsSingleton.getInstance().reportPlaybackRequested(getApplicationContext(), AUDIO_SERVICE_BINDER.getAudioUri(), AUDIO_SERVICE_BINDER.getAudioItem(), AUDIO_SERVICE_BINDER.isAudioLive());
                    AUDIO_SERVICE_BINDER.getAudioPlayer().prepare(audioSource);
                    AUDIO_SERVICE_BINDER.getAudioPlayer().setPlayWhenReady(AUDIO_SERVICE_BINDER.isIsAutostartEnabled());
                    AUDIO_SERVICE_BINDER.notifyPlayListeners();
                    setInfo();
                }
            }
        } catch (Exception exn)
        {
            // Passing null makes isBehindLiveWindow return false, so the exception always ends in
            // the generic error dialog rather than a retry.
            onPlayerError(null);
            LogUtils.e("AUDIO_PLAYER", "No se puede reproducir el audio: " + exn.getMessage());
        }
    }

    /**
     * Rebuilds every view of the screen from the binder and NowAndNextView; called on setup, after
     * each prepare, on READY and when live metadata changes. Any exception is swallowed, so views
     * after the failing step keep their previous state.
     */
    private void setInfo()
    {
        try
        {
            if (null != AUDIO_SERVICE_BINDER)
            {

                Spanned titleSpanned = null;
                String subtitle = "";
                // In live mode the title and presenter come from the program on air, with empty
                // text when a field is missing; otherwise the binder's own title and subtitle are
                // used.
                if (AUDIO_SERVICE_BINDER.isAudioLive() && null != NowAndNextView.getActualProgram())
                {
                    if (null != NowAndNextView.getActualProgram().getNombre())
                    {
                        titleSpanned = new SpannedString(NowAndNextView.getActualProgram().getNombre());
                    } else
                    {
                        titleSpanned = new SpannedString("");
                    }
                    subtitle = (null != NowAndNextView.getActualProgram().getPresentador()) ? NowAndNextView.getActualProgram().getPresentador() : "";
                } else
                {
                    titleSpanned = AUDIO_SERVICE_BINDER.getAudioTitle();
                    subtitle = AUDIO_SERVICE_BINDER.getAudioSubtitle();
                }
                // The now-playing block appears only for live audio with track data; each part
                // below checks the full path to the first track of the music list.
                if (AUDIO_SERVICE_BINDER.isAudioLive() && null != NowAndNextView.getActualNowPlaying())
                {
                    mNowPlayingLayout.setVisibility(View.VISIBLE);
                    Spanned spannedAlbum = null;
                    String title = null;
                    if (null != NowAndNextView.getActualNowPlaying() && null != NowAndNextView.getActualNowPlaying().getMetadata() && null != NowAndNextView.getActualNowPlaying().getMetadata().getMusicList() && NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().size() > 0 && null != NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().get(0).getAlbum() && null != NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().get(0).getAlbum().getName())
                    {
                        spannedAlbum = new SpannedString(NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().get(0).getAlbum().getName());
                    } else
                    {
                        // Without an album name the album line is set to empty text rather than
                        // left with the previous track's album.
                        spannedAlbum = Html.fromHtml("");
                    }
                    if (null != NowAndNextView.getActualNowPlaying() && null != NowAndNextView.getActualNowPlaying().getMetadata() && null != NowAndNextView.getActualNowPlaying().getMetadata().getMusicList() && NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().size() > 0 && null != NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().get(0).getTitle())
                    {
                        title = NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().get(0).getTitle();
                    } else
                    {
                        // With no track title, the line falls back to the audio subtitle so it is
                        // not empty.
                        title = AUDIO_SERVICE_BINDER.getAudioSubtitle();
                    }
                    if (null != NowAndNextView.getActualNowPlaying() && null != NowAndNextView.getActualNowPlaying().getMetadata() && null != NowAndNextView.getActualNowPlaying().getMetadata().getMusicList() && NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().size() > 0 && null != NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().get(0).getArtists() && !NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().get(0).getArtists().isEmpty())
                    {
                        // Artists with a null name are skipped, so the joined text holds only
                        // named artists.
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().get(0).getArtists().size(); i++)
                        {
                            Artists artist = NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().get(0).getArtists().get(i);
                            if (null != artist.getName())
                            {
                                // A separator goes between named artists. Example: A, B gives
                                // "A, B".
                                if (stringBuilder.length() > 0)
                                {
                                    stringBuilder.append(", ");
                                }
                                stringBuilder.append(artist.getName());
                            }
                        }
                        if (!stringBuilder.toString().isEmpty())
                        {
                            // When the album name equals the track title, the title is replaced by
                            // the artists rather than repeated. Example: album "X", title "X",
                            // artists "A, B" gives the line "A, B"; album "Y" with title "X" gives
                            // "X" then "A, B" on a second line.
                            if (null != spannedAlbum && null != title && spannedAlbum.toString().equals(title))
                            {
                                title = stringBuilder.toString();
                            } else
                            {
                                title += "\n" + stringBuilder;
                            }
                        }
                    }
                    mNowPlayingTitle.setText(spannedAlbum);
                    mNowPlayingSubtitle.setText(title);
                } else
                {
                    mNowPlayingLayout.setVisibility(View.GONE);
                }

                mTitle.setText(titleSpanned);
                mSubtitle.setText(subtitle);
                mInLiveLayout.setVisibility(AUDIO_SERVICE_BINDER.isAudioLive() ? View.VISIBLE : View.GONE);
                // The binder's image is tried first; if it fails, a resized program image built
                // from the current item's program id is loaded instead.
                Radio3Glide.with(this).load(AUDIO_SERVICE_BINDER.getAudioImageUri()).error(Radio3Glide.with(this).load(ImageUtils.getProgramaImageUrlResizer((null != AUDIO_SERVICE_BINDER && null != AUDIO_SERVICE_BINDER.getAudioItem()) ? AUDIO_SERVICE_BINDER.getAudioItem().getProgramId() : ""))).into(mImage);
                // The play/pause icon reflects whether the player intends to play, not whether
                // audio is buffered yet.
                mBtnPlayPause.setImageResource(AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady() ? R.drawable.icon_pause_maxiplayer : R.drawable.icon_play_maxiplayer);
                // Live audio has no position or playlist, so seeking, skipping, item sharing and
                // the 10-second buttons are hidden, and the live share and program info controls
                // are shown.
                if (AUDIO_SERVICE_BINDER.isAudioLive())
                {
                    mBack.setVisibility(View.GONE);
                    mNext.setVisibility(View.GONE);
                    mShare.setVisibility(View.GONE);
                    mCurrentTime.setVisibility(View.GONE);
                    mTotalTime.setVisibility(View.GONE);
                    mSeekBar.setVisibility(View.GONE);
                    mLiveShare.setVisibility(View.VISIBLE);
                    mInfo.setVisibility(View.VISIBLE);
                    setBackEnabled(false);
                    setNextEnabled(false);
                    setMinusPlusButtonVisibility(false);
                    // The "to continue" block shows the next scheduled program; the time line
                    // stays empty unless both start and end times are known.
                    if (NowAndNextView.getNextProgram() != null)
                    {
                        mToContinueLayout.setVisibility(View.VISIBLE);
                        Radio3Glide.with(this).load(String.format("https://images.example/p/%s/imgbackground/?w=400", NowAndNextView.getNextProgram().getId())).into(mToContinueImg);
                        mToContinueTxt1.setText(NowAndNextView.getNextProgram().getNombre());
                        mToContinueTxt2.setText(NowAndNextView.getNextProgram().getPresentador());
                        mToContinueTxt3.setText(NowAndNextView.getNextProgram().getHora() != null && NowAndNextView.getNextProgram().getHoraFin() != null ? getString(R.string.from_to_compose, NowAndNextView.getNextProgram().getHora(), NowAndNextView.getNextProgram().getHoraFin()) : "");
                    } else
                    {
                        mToContinueLayout.setVisibility(View.GONE);
                    }
                } else
                {
                    mShare.setVisibility(View.VISIBLE);
                    mBack.setVisibility(View.VISIBLE);
                    mNext.setVisibility(View.VISIBLE);
                    mLiveShare.setVisibility(View.GONE);
                    mInfo.setVisibility(View.GONE);
                    mToContinueLayout.setVisibility(View.GONE);
                    // The player's duration in milliseconds is cast to int for the seek bar, so
                    // progress and max use the same unit as seekTo.
                    mSeekBar.setMax((int) AUDIO_SERVICE_BINDER.getAudioPlayer().getDuration());
                    // Remaining time is position minus duration, which is negative;
                    // getAudioFormattedMillis drops the sign, so the "- " prefix marks it as time
                    // left.
                    mTotalTime.setText("- " + getAudioFormattedMillis(AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition() - AUDIO_SERVICE_BINDER.getAudioPlayer().getDuration()));
                    mCurrentTime.setText(getAudioFormattedMillis(AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition()));
                    mSeekBar.setProgress((int) AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition());
                    mCurrentTime.setVisibility(View.VISIBLE);
                    mTotalTime.setVisibility(View.VISIBLE);
                    mSeekBar.setVisibility(View.VISIBLE);
                    // The downloaded podcast list is checked before the streamed list; an existing
                    // adapter is only refreshed, because it was built on the binder's list and
                    // sees changes to it.
                    if (null != AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList() && !AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().isEmpty())
                    {
                        if (null != mRecycler.getAdapter())
                        {
                            mRecycler.getAdapter().notifyDataSetChanged();
                        } else
                        {
                            mRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                            mRecycler.setAdapter(new AudioPlayerExpandedPodcastAdapter(this, AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList()));
                        }
                        int indexOfNow = AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().indexOf(AUDIO_SERVICE_BINDER.getPodcastDownloaded());
                        // Back is enabled unless the current item is first, and next unless it is
                        // last. Example: a list of 3 with the current item at index 2 enables back
                        // and disables next.
                        setBackEnabled(0 != indexOfNow);
                        setNextEnabled(indexOfNow < (AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().size() - 1));
                    } else if (null != AUDIO_SERVICE_BINDER.getAudioPlayList() && !AUDIO_SERVICE_BINDER.getAudioPlayList().isEmpty())
                    {
                        if (null != mRecycler.getAdapter())
                        {
                            mRecycler.getAdapter().notifyDataSetChanged();
                        } else
                        {
                            mRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                            mRecycler.setAdapter(new AudioPlayerExpandedAdapter(this, AUDIO_SERVICE_BINDER.getAudioPlayList(), this));
                        }
                        int indexOfNow = AUDIO_SERVICE_BINDER.getAudioPlayList().indexOf(AUDIO_SERVICE_BINDER.getAudioItem());
                        setBackEnabled(0 != indexOfNow);
                        setNextEnabled(indexOfNow < (AUDIO_SERVICE_BINDER.getAudioPlayList().size() - 1));
                    } else
                    {
                        // A single item with no playlist gets both skip buttons disabled.
                        setBackEnabled(false);
                        setNextEnabled(false);
                    }
                    setMinusPlusButtonVisibility(true);
                }
            }
        } catch (Exception exn)
        {
        }
    }

    /**
     * Enables or disables the back button and tints it with a MULTIPLY color filter, so a disabled
     * button is drawn in the disabled color.
     */
    public void setBackEnabled(boolean enabled)
    {
        mBack.setEnabled(enabled);
        mBack.setColorFilter(ContextCompat.getColor(this, enabled ? R.color.colorPrimary : R.color.audio_player_expanded_button_disable), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Shows or hides both 10-second skip buttons together.
     */
    public void setMinusPlusButtonVisibility(boolean visibility)
    {
        mMinus.setVisibility(visibility ? View.VISIBLE : View.GONE);
        mPlus.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Same as setBackEnabled for the next button.
     */
    public void setNextEnabled(boolean enabled)
    {
        mNext.setEnabled(enabled);
        mNext.setColorFilter(ContextCompat.getColor(this, enabled ? R.color.colorPrimary : R.color.audio_player_expanded_button_disable), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    //region Media & Handler
    private void initMediaPlayerAndComponents()
    {
        // Any runnable still queued from an earlier setup is removed so two tickers never run side
        // by side.
        if (mProgressHandler != null && mProgressRunnable != null)
        {
            mProgressHandler.removeCallbacks(mProgressRunnable);
        }
        // The handler is bound to the looper of the thread that calls this method; afterViews
        // calls it, so the ticker runs where view updates are allowed.
        mProgressHandler = new Handler();
        mProgressRunnable = () ->
        {
            // For live audio only the rescheduling at the end of the runnable happens; times, seek
            // bar and stats are left alone.
            if ((null != AUDIO_SERVICE_BINDER) && (null != AUDIO_SERVICE_BINDER.getAudioPlayer()) && !AUDIO_SERVICE_BINDER.isAudioLive())
            {
                mTotalTime.setText("- " + getAudioFormattedMillis(AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition() - AUDIO_SERVICE_BINDER.getAudioPlayer().getDuration()));
                mCurrentTime.setText("" + getAudioFormattedMillis(AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition()));
                mSeekBar.setProgress((int) AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition());
                String stateScreen = null;
                // Progress stats are skipped while a new source is loading and for downloaded
                // podcasts, which have no audio item.
                if (!isLoading && (null != AUDIO_SERVICE_BINDER.getAudioItem()))
                {
                    int duration = (int) AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition();
                    int totalDuration = (int) AUDIO_SERVICE_BINDER.getAudioPlayer().getDuration();
                    // The else-if chain sends at most one milestone per tick, each guarded by a
                    // binder flag so it is sent once per item. Example: duration 100000 ms and a
                    // jump to 80000 sends "25" on the first tick, "50" on the next and "75" on the
                    // third; "finish" follows from 90000 ms.
                    if (duration >= (totalDuration * 0.25) && !AUDIO_SERVICE_BINDER.isSend25Percent())
                    {
                        AUDIO_SERVICE_BINDER.setSend25Percent(true);
                        stateScreen = "25";
                    } else if (duration >= (totalDuration * 0.50) && !AUDIO_SERVICE_BINDER.isSend50Percent())
                    {
                        AUDIO_SERVICE_BINDER.setSend50Percent(true);
                        stateScreen = "50";
                    } else if (duration >= (totalDuration * 0.75) && !AUDIO_SERVICE_BINDER.isSend75Percent())
                    {
                        AUDIO_SERVICE_BINDER.setSend75Percent(true);
                        stateScreen = "75";
                    } else if ((duration >= (totalDuration * 0.90) && !AUDIO_SERVICE_BINDER.isSend90Percent()))
                    {
                        AUDIO_SERVICE_BINDER.setSend90Percent(true);
                        stateScreen = "finish";
                    }
                    if (null != stateScreen)
                    {
                        StatsManagerUtils.sendRFStats(getApplicationContext(), AUDIO_SERVICE_BINDER.getAudioItem(), new Season(), stateScreen, AUDIO_SERVICE_BINDER.isAudioLive());
                    }
                }
            }
            // Rescheduling itself keeps the ticker running every second until onDestroy removes
            // it.
            initProgressInfoHandler(true);
        };
        // The first tick runs one second after setup, not at once; setInfo has already filled the
        // same views.
        initProgressInfoHandler(true);
    }

    /**
     * true queues the ticker one second ahead, false removes any queued tick; exceptions such as a
     * missing handler are ignored.
     */
    private void initProgressInfoHandler(boolean start)
    {
        try
        {
            if (start)
            {
                mProgressHandler.postDelayed(mProgressRunnable, 1000);
            } else
            {
                mProgressHandler.removeCallbacks(mProgressRunnable);
            }
        } catch (Exception exn)
        {
        }
    }

    //region Mini player buttons
    @Click
    public void clickFinishPlayback()
    {
        // Closing the screen is handled like the system back action.
        onBackPressed();
    }

    @Click
    public void clickNext(View view)
    {
        try
        {
            // Skipping forward plays the entry after the current one; exceptions during the switch
            // are swallowed.
            if ((null != AUDIO_SERVICE_BINDER))
            {
                // The streamed playlist is tried before the downloaded podcast list here, and the
                // current analytics session is closed before the next item is resolved.
                if ((null != AUDIO_SERVICE_BINDER.getAudioPlayList()) && !AUDIO_SERVICE_BINDER.getAudioPlayList().isEmpty())
                {
                    ConvivaAnalyticsSingleton.getInstance().reportPlaybackEnded();
                    onRtveJsonItemClick(AUDIO_SERVICE_BINDER.getAudioPlayList().get(AUDIO_SERVICE_BINDER.getAudioPlayList().indexOf(AUDIO_SERVICE_BINDER.getAudioItem()) + 1), AUDIO_SERVICE_BINDER.getAudioPlayList());
                } else if ((null != AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList()) && !AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().isEmpty())
                {
                    PodcastDownloaded podcastDownloaded = AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().get(AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().indexOf(AUDIO_SERVICE_BINDER.getPodcastDownloaded()) + 1);
                    // Downloaded podcasts are played from their local file path, looked up by item
                    // id, and keep the same list as their playlist.
                    playPodcastDownloaded(podcastDownloaded, PodcastUtils.getPodcastDownloadedFilePath(this, podcastDownloaded.getItemId()), AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList());
                }
            }
        } catch (Exception exn)
        {
        }
    }

    @Click
    public void clickBack(View view)
    {
        // Mirror of clickNext that plays the entry before the current one; unlike clickNext it has
        // no exception guard.
        if ((null != AUDIO_SERVICE_BINDER))
        {
            if ((null != AUDIO_SERVICE_BINDER.getAudioPlayList()) && !AUDIO_SERVICE_BINDER.getAudioPlayList().isEmpty())
            {
                ConvivaAnalyticsSingleton.getInstance().reportPlaybackEnded();
                onRtveJsonItemClick(AUDIO_SERVICE_BINDER.getAudioPlayList().get(AUDIO_SERVICE_BINDER.getAudioPlayList().indexOf(AUDIO_SERVICE_BINDER.getAudioItem()) - 1), AUDIO_SERVICE_BINDER.getAudioPlayList());
            } else if ((null != AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList()) && !AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().isEmpty())
            {
                PodcastDownloaded podcastDownloaded = AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().get(AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().indexOf(AUDIO_SERVICE_BINDER.getPodcastDownloaded()) - 1);
                playPodcastDownloaded(podcastDownloaded, PodcastUtils.getPodcastDownloadedFilePath(this, podcastDownloaded.getItemId()), AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList());
            }
        }
    }

    @Click
    public void clickMinus(View view)
    {
        // A 10-second step back is allowed only while playing, not loading and with an audio item
        // or downloaded podcast set.
        if (null != AUDIO_SERVICE_BINDER && !isLoading && ((null != AUDIO_SERVICE_BINDER.getAudioItem()) || (null != AUDIO_SERVICE_BINDER.getPodcastDownloaded())) && AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady())
        {
            // Position minus 10000 ms is handed straight to seekTo; bounds handling is left to the
            // player.
            AUDIO_SERVICE_BINDER.getAudioPlayer().seekTo(AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition() - 10000);
        }
    }

    @Click
    public void clickPlus(View view)
    {
        // Same conditions as clickMinus for a 10-second step forward.
        if (null != AUDIO_SERVICE_BINDER && !isLoading && ((null != AUDIO_SERVICE_BINDER.getAudioItem()) || (null != AUDIO_SERVICE_BINDER.getPodcastDownloaded())) && AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady())
        {
            AUDIO_SERVICE_BINDER.getAudioPlayer().seekTo(AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition() + 10000);
        }
    }

    @Click
    public void clickBtnPlayPause(View view)
    {
        // Ignored while a source is loading or when there is nothing to play.
        if (null != AUDIO_SERVICE_BINDER && !isLoading && ((null != AUDIO_SERVICE_BINDER.getAudioItem()) || (null != AUDIO_SERVICE_BINDER.getPodcastDownloaded())))
        {
            if (AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady())
            {
                AUDIO_SERVICE_BINDER.pause();
            } else
            {
                // A downloaded podcast resumes without a network check; streamed audio resumes
                // only if checkInternet passes.
                if (null != AUDIO_SERVICE_BINDER.getPodcastDownloaded())
                {
                    AUDIO_SERVICE_BINDER.play();
                } else if (InternetUtils.checkInternet(AudioPlayerExpandedScreen.this, true))
                {
                    AUDIO_SERVICE_BINDER.play();
                }
            }
        }
    }

    @Click
    public void onShareButtonClick(View view)
    {
        // Shares the current audio item; with no item the click does nothing.
        if (AUDIO_SERVICE_BINDER.getAudioItem() != null)
        {
            shareLiveItem(AUDIO_SERVICE_BINDER.getAudioItem());
        }
    }

    @Click
    public void clickToContinueLayout(View view)
    {
        // With no next program known there is nothing to open.
        if (NowAndNextView.getNextProgram() == null)
        {
            return;
        }
        // Calls.getProgram runs on a new single-thread executor, off the main thread; shutdown
        // right after execute still lets the queued task finish and only stops new tasks.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() ->
        {
            final ApiItem apiItem = Calls.getProgram(NowAndNextView.getNextProgram().getId());
            if (apiItem != null)
            {
                // Opening the detail screen and closing this one are posted to the main looper; if
                // the lookup returns null nothing happens.
                new Handler(Looper.getMainLooper()).post(() ->
                {
                    ProgramDetailScreen_.intent(this).mProgram(apiItem).mDetailTitle(apiItem.getShortTitle()).start();
                    onBackPressed();
                });
            }
        });
        executor.shutdown();
    }

    @Click
    public void clickInfo(View view)
    {
        // Same flow as clickToContinueLayout, but for the program now on air.
        if (NowAndNextView.getActualProgram() == null)
        {
            return;
        }
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() ->
        {
            final ApiItem apiItem = Calls.getProgram(NowAndNextView.getActualProgram().getId());
            if (apiItem != null)
            {
                new Handler(Looper.getMainLooper()).post(() ->
                {
                    ProgramDetailScreen_.intent(this).mProgram(apiItem).mDetailTitle(apiItem.getShortTitle()).start();
                    onBackPressed();
                });
            }
        });
        executor.shutdown();
    }

    @Click
    public void clickLiveShare(View view)
    {
        // The live share button reuses the item share action.
        onShareButtonClick(null);
    }

    @Override
    public void listenerPlay()
    {
        // Posted to the main looper so view changes run on the UI thread, whichever thread the
        // service calls from; a "start" stat is sent with no season.
        new Handler(Looper.getMainLooper()).post(() ->
        {
            if (null != AUDIO_SERVICE_BINDER)
            {
                mBtnPlayPause.setImageResource(R.drawable.icon_pause_maxiplayer);
                mBtnPlayPause.setContentDescription(getString(R.string.radio_pause));
                StatsManagerUtils.sendRFStats(getApplicationContext(), AUDIO_SERVICE_BINDER.getAudioItem(), null, "start", AUDIO_SERVICE_BINDER.isAudioLive());
            }
        });
    }

    @Override
    public void listenerPause()
    {
        // Same as listenerPlay for pause: icon, accessibility text and a "pause" stat.
        new Handler(Looper.getMainLooper()).post(() ->
        {
            if (null != AUDIO_SERVICE_BINDER)
            {
                mBtnPlayPause.setImageResource(R.drawable.icon_play_maxiplayer);
                mBtnPlayPause.setContentDescription(getString(R.string.radio_play));
                StatsManagerUtils.sendRFStats(getApplicationContext(), AUDIO_SERVICE_BINDER.getAudioItem(), null, "pause", AUDIO_SERVICE_BINDER.isAudioLive());
            }
        });
    }

    @Override
    public void listenerReset()
    {
        // Clears every piece of audio and podcast state in the binder and turns autostart back on,
        // so the next item starts from a clean state.
        new Handler(Looper.getMainLooper()).post(() ->
        {
            if (null != AUDIO_SERVICE_BINDER)
            {
                AUDIO_SERVICE_BINDER.setIsLocalAudio(false);
                AUDIO_SERVICE_BINDER.setPodcastDownloaded(null);
                AUDIO_SERVICE_BINDER.setPodcastDownloadedPlayList(null);
                AUDIO_SERVICE_BINDER.setPodcastDownloadedPath(null);
                AUDIO_SERVICE_BINDER.setAudioItem(null);
                AUDIO_SERVICE_BINDER.setAudioPlayList(null);
                AUDIO_SERVICE_BINDER.setAudioLive(false);
                AUDIO_SERVICE_BINDER.setAudioTitle(null);
                AUDIO_SERVICE_BINDER.setLiveTitle(null);
                AUDIO_SERVICE_BINDER.setAudioSubtitle(null);
                AUDIO_SERVICE_BINDER.setAudioImageUri(null);
                AUDIO_SERVICE_BINDER.setAudioUri(null);
                AUDIO_SERVICE_BINDER.setIsAutostartEnabled(true);
                mBtnPlayPause.setImageResource(R.drawable.icon_play_maxiplayer);
                mBtnPlayPause.setContentDescription(getString(R.string.radio_play));
            }
        });
    }

    @Override
    public void setPlayerNowNextAndNowPlaying(Programa nowNext, NowPlaying nowPlaying)
    {
        // Live metadata changes refresh the screen only when the current item is the live radio
        // asset, compared by id ignoring case; errors are swallowed.
        try
        {
            //Comprobamos si es la radio en directo para adaptarnos
            if(
                    null != AUDIO_SERVICE_BINDER
                    && null != MemoryStorage.getEstructura()
                    && null != MemoryStorage.getEstructura().getRadio()
                    && null != MemoryStorage.getEstructura().getRadio().getRadioLiveAssetID()
                    && null != AUDIO_SERVICE_BINDER.getAudioItem()
                    && null != AUDIO_SERVICE_BINDER.getAudioItem().getId()
                    && AUDIO_SERVICE_BINDER.getAudioItem().getId().equalsIgnoreCase(MemoryStorage.getEstructura().getRadio().getRadioLiveAssetID())
            )
            {
                setInfo();
            }
        }catch (Exception exn){}
    }

    @Override
    public void onAudioCompletion()
    {
        // Completion reported by the service goes through the same ENDED handling as the player
        // callback; the prepared flag makes only the first of the two act.
        onPlayerStateChanged(false, Player.STATE_ENDED);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    public void setLoadingVisibility(boolean isVisible)
    {
        // Shows or hides the loading indicator; hidden again on the first READY state.
        mLoading.setVisibility((isVisible) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Only drags by the user seek; the ticker's own setProgress calls arrive with fromUser
        // false, so they do not seek back into the player.
        if (fromUser)
        {
            if ((null != AUDIO_SERVICE_BINDER))
            {
                // The labels are updated from the dragged position at once instead of waiting for
                // the next tick.
                mTotalTime.setText("- " + getAudioFormattedMillis(progress - AUDIO_SERVICE_BINDER.getAudioPlayer().getDuration()));
                mCurrentTime.setText("" + getAudioFormattedMillis(progress));
                try
                {
                    AUDIO_SERVICE_BINDER.getAudioPlayer().seekTo(progress);
                } catch (Exception exn)
                {
                }
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        if ((null != AUDIO_SERVICE_BINDER))
        {
            // One "seeking" stat is sent when the drag ends, not for every progress step.
            StatsManagerUtils.sendRFStats(getApplicationContext(), AUDIO_SERVICE_BINDER.getAudioItem(), new Season(), "seeking");
        }
    }

    @Override
    public void onApiVideoClick(ApiItem mainItem)
    {
    }

    @Override
    public void onScraperItemClick(ApiItem mainItem, List<ApiItem> mItems)
    {
    }

    @Override
    public void onChromecastInfoReceived(ApiItem scraperItem, List<ApiItem> mItems)
    {
    }

    @Override
    public void onLiveClick(Directo programaDirecto)
    {
    }

    @Override
    public void onApiProgramClick(ApiItem seasonProgram)
    {
    }

    private String getAudioFormattedMillis(long millis)
    {
        // Formats as hh:mm:ss, taking each field as the whole part minus the larger unit and
        // dropping the sign. Example: -3723000 ms gives hours -1, minutes -62 minus -60 = -2,
        // seconds -3723 minus -3720 = -3, printed as "01:02:03".
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", java.lang.Math.abs(TimeUnit.MILLISECONDS.toHours(millis)), java.lang.Math.abs(TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))), java.lang.Math.abs(TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
    }

    @Override
    public void onRtveJsonItemClick(ApiItem mainItem, List<ApiItem> mItems)
    {
        // Without a connection the click is ignored; checkInternet is called with true for its own
        // handling of that case.
        if (!InternetUtils.checkInternet(AudioPlayerExpandedScreen.this, true))
            return;
        // A null content type is mapped to an empty string so the switch cannot throw; only
        // "audio" items are handled.
        switch (mainItem.getContentType() == null ? "" : mainItem.getContentType())
        {
            case "audio":
                setLoadingVisibility(true);
                // The new playlist keeps only entries whose content type is "audio", ignoring
                // case, so next and back never land on other content.
                List<ApiItem> newPlayList = new ArrayList<>();
                for (ApiItem item : mItems)
                {
                    if (item != null && item.getContentType() != null && item.getContentType().equalsIgnoreCase("audio"))
                    {
                        newPlayList.add(item);
                    }
                }
                // The selected item and filtered list are passed to ZtnerUtils.resolveAudioUrl
                // with false; the loading indicator stays on until playback is ready.
                ZtnerUtils.getInstance(this, this).resolveAudioUrl(this, mainItem, newPlayList, false);
                break;
        }
    }

    //endregion

    @Override
    protected void onDestroy()
    {
        // Listeners are removed so the player and service stop calling into this destroyed screen,
        // and the ticker is stopped before super.onDestroy.
        if (null != AUDIO_SERVICE_BINDER)
        {
            AUDIO_SERVICE_BINDER.getAudioPlayer().removeListener(this);
            AUDIO_SERVICE_BINDER.unregisterListener(this);
        }
        initProgressInfoHandler(false);
        super.onDestroy();
    }

    private void resetPlayerWithLiveData()
    {
        // Switches playback to the live stream and empties the playlist adapter, whichever of the
        // two kinds is attached.
        playLiveEstructura(false);
        if (null != mRecycler && null != mRecycler.getAdapter())
        {
            if (mRecycler.getAdapter() instanceof AudioPlayerExpandedPodcastAdapter)
            {
                ((AudioPlayerExpandedPodcastAdapter) mRecycler.getAdapter()).clearItems();
            } else if (mRecycler.getAdapter() instanceof AudioPlayerExpandedAdapter)
            {
                ((AudioPlayerExpandedAdapter) mRecycler.getAdapter()).clearItems();
            }
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
    {
        // End of playback is handled once per prepared item: the flag is cleared first, so a
        // second ENDED report for the same item is ignored.
        if ((Player.STATE_ENDED == playbackState) && isMediaPlayerIsPrepared)
        {
            if (null != AUDIO_SERVICE_BINDER)
            {

                isMediaPlayerIsPrepared = false;
                // The autoplay preference defaults to true; when it is off, the end of any item
                // just pauses and rewinds.
                boolean isAutoPlayEnabled = PreferencesManager.getBoolean("com.sytenex.radio3.playback_key", true);
                boolean resetMaxiPlayer = false;
                if (isAutoPlayEnabled && (null != AUDIO_SERVICE_BINDER.getAudioPlayList()) && !AUDIO_SERVICE_BINDER.getAudioPlayList().isEmpty())
                {
                    // With a next streamed item left, its URL is resolved and played; at the last
                    // item the screen resets and the analytics session is closed.
                    if (AUDIO_SERVICE_BINDER.getAudioPlayList().indexOf(AUDIO_SERVICE_BINDER.getAudioItem()) < AUDIO_SERVICE_BINDER.getAudioPlayList().size() - 1)
                    {
                        ZtnerUtils.getInstance(this, this).resolveAudioUrl(this, AUDIO_SERVICE_BINDER.getAudioPlayList().get(AUDIO_SERVICE_BINDER.getAudioPlayList().indexOf(AUDIO_SERVICE_BINDER.getAudioItem()) + 1), AUDIO_SERVICE_BINDER.getAudioPlayList(), false);
                    } else
                    {
                        resetMaxiPlayer = true;
                        ConvivaAnalyticsSingleton.getInstance().reportPlaybackEnded();
                    }
                } else if (isAutoPlayEnabled && (null != AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList()) && !AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().isEmpty())
                {
                    // With a next downloaded podcast left it is played from its local file; at the
                    // last one the screen resets.
                    if (AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().indexOf(AUDIO_SERVICE_BINDER.getPodcastDownloaded()) < AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().size() - 1)
                    {
                        PodcastDownloaded podcastDownloaded = AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().get(AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList().indexOf(AUDIO_SERVICE_BINDER.getPodcastDownloaded()) + 1);
                        playPodcastDownloaded(podcastDownloaded, PodcastUtils.getPodcastDownloadedFilePath(this, podcastDownloaded.getItemId()), AUDIO_SERVICE_BINDER.getPodcastDownloadedPlayList());
                    } else
                    {
                        resetMaxiPlayer = true;
                    }
                } else
                {
                    resetMaxiPlayer = true;
                }
                if (resetMaxiPlayer)
                {
                    // Pausing and rewinding to 0 leaves the finished item ready to play again from
                    // the start.
                    AUDIO_SERVICE_BINDER.pause();
                    try
                    {
                        AUDIO_SERVICE_BINDER.getAudioPlayer().seekTo(0);
                    } catch (Exception exn)
                    {
                    }
                    // The switch to live audio happens only with autoplay on.
                    if (isAutoPlayEnabled)
                    {
                        resetPlayerWithLiveData();
                    }
                }
            }
        } else if (playWhenReady && (Player.STATE_READY) == playbackState && !this.isMediaPlayerIsPrepared && (null != AUDIO_SERVICE_BINDER))
        {
            this.isMediaPlayerIsPrepared = true;
            isLoading = false;
            setLoadingVisibility(false);
            // This icon differs from the maxiplayer pause icon, but setInfo right after sets the
            // play/pause icon again from the player state.
            mBtnPlayPause.setImageResource(R.drawable.btn_pause);
            setInfo();
            if (AUDIO_SERVICE_BINDER.isIsAutostartEnabled())
            {
                AUDIO_SERVICE_BINDER.play();
            }
            if (null != AUDIO_SERVICE_BINDER.getAudioItem())
            {
                // A saved progress below 98 percent resumes there. Example: duration 600000 ms at
                // 40 percent seeks to 240000 ms; at 98 percent or more the item starts from the
                // beginning.
                KeepWatching keepWatching = KeepWatchingUtils.getKeepWatching(this, AUDIO_SERVICE_BINDER.getAudioItem().getId(), 1);
                if (null != keepWatching && keepWatching.getPercent() < 98)
                {
                    try
                    {
                        AUDIO_SERVICE_BINDER.getAudioPlayer().seekTo((AUDIO_SERVICE_BINDER.getAudioPlayer().getDuration() * (keepWatching.getPercent())) / 100);
                    } catch (Exception exn)
                    {
                    }
                }
            }
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error)
    {
        try
        {
            // A behind-live-window error, which live streams report when playback falls outside
            // the available window, is answered by preparing the same source again through
            // playAudio.
            if (isBehindLiveWindow(error))
            {
                this.playAudio();
            } else
            {
                // When the structure's banner is active, the stored counter is lowered by one,
                // starting from a default of 1, so the first error stores 0.
                boolean hasPlaybackAutoPlayEnabled = (MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getBannerPuntua() != null && MemoryStorage.getEstructura().getBannerPuntua().isActive());
                if (hasPlaybackAutoPlayEnabled)
                {
                    int succesExecution = PreferencesManager.getInt("com.sytenex.radio3.app_execution_succesdull", 1) - 1;
                    PreferencesManager.setInt("com.sytenex.radio3.app_execution_succesdull", succesExecution);
                }
                ConvivaAnalyticsSingleton.getInstance().reportPlaybackError((error != null) ? error.getMessage() : "");
                // Loading and prepared flags are cleared so the controls work again and a retry
                // goes through the full setup path.
                isLoading = false;
                this.isMediaPlayerIsPrepared = false;
                if (null == mErrorDialog)
                {
                    // The dialog can't be cancelled; its button tells the service listeners
                    // playback paused, so the controls show the stopped state.
                    mErrorDialog = new MaterialDialog.Builder(this)
                            .title(R.string.alert)
                            .content(R.string.error_play_content)
                            .cancelable(false)
                            .positiveText(R.string.accept)
                            .onPositive((dialog, which) ->
                            {
                                if (null != AUDIO_SERVICE_BINDER)
                                {
                                    AUDIO_SERVICE_BINDER.notifyPauseListeners();
                                }
                            })
                            .dismissListener(dialog -> mErrorDialog = null)
                            .build();
                }
                mErrorDialog.show();
            }
        } catch (Exception exn)
        {
        }
    }

    /**
     * Returns true only when the error's cause is a BehindLiveWindowException; a null error throws
     * inside the try and yields false.
     */
    private boolean isBehindLiveWindow(ExoPlaybackException e)
    {
        boolean isBehindLiveWindow = false;
        try
        {
            if (e.getCause() != null && e.getCause() instanceof BehindLiveWindowException)
            {
                isBehindLiveWindow = true;
            }
        } catch (Exception exn)
        {
        }
        return isBehindLiveWindow;
    }

    //endregion
    @Override
    public void listenerDestroy()
    {
    }

}
//endregion
