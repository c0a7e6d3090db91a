/*
 * Serves the radio's live stream, its latest and most popular audios, locally downloaded podcasts
 * and program search to media browser clients, and plays the chosen item with one ExoPlayer.
 * onCreate reads downloads at once and fetches the Estructura in the background; only a non-null
 * result installs the session callback and publishes the session token. Browsing and searching
 * rebuild mPlayList, and the session callbacks use that list to find, skip between and start
 * tracks. handlePlay turns mCurrentTrack into a prepared media source, through a URL resolver for
 * remote ids or directly for local file paths, once audio focus is granted.
 */
package com.sytenex.radio3.Services.AndroidAuto;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.MediaBrowserServiceCompat;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.sytenex.radio3.Database.Tables.PodcastDownloaded;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.Estructura.Estructura;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.Page;
import com.sytenex.radio3.ParseObjects.RtveJson.ProgramSearchItem;
import com.sytenex.radio3.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Screen.PlayerCore.VideoCore;
import com.sytenex.radio3.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio3.Utils.ImageUtils;
import com.sytenex.radio3.Utils.PodcastUtils;
import com.sytenex.radio3.Utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The service passes itself to AudioManager as the focus listener and to the player as its event
 * listener, so focus loss and player state changes both arrive here and are mirrored into the
 * session's playback state.
 */
public class AndroidAutoMusicServiceBrowser extends MediaBrowserServiceCompat implements AudioManager.OnAudioFocusChangeListener, Player.EventListener {
    private final String TAG = getClass().getSimpleName();
    private SimpleExoPlayer mPlayer;
    private MediaSessionCompat mSession;
    /**
     * Track that handlePlay prepares and whose metadata it publishes; it is set by search, media
     * id lookup, skip and onPlay before handlePlay is called.
     */
    private MediaMetadataCompat mCurrentTrack;
    /**
     * Shared by browsing, search and the transport callbacks: each browse or search result
     * replaces its contents, so skipping and onPlay work on whichever list was loaded last.
     */
    private List<MediaMetadataCompat> mPlayList = new ArrayList<>();
    /**
     * Stays null until the background fetch in loadEstructura returns a non-null value; the live
     * item and program search both read it.
     */
    private Estructura mEstructura;

    /**
     * Id the root node is published under in onGetRoot and matched against in onLoadChildren.
     */
    private final String BROWSER_ROOT_ID = "ROOT";
    private final String DOWNLOADS_PARENT_ID = "DOWNLOADS";
    private final String TOP_POPULAR_PREFIX = "TOP-POPULAR";
    private final String LAST_PODCAST_PREFIX = "LAST_PODCAST";
    /**
     * Any media id containing this substring is taken as a local file by handlePlay and is looked
     * up in mDownloadsList rather than mPlayList by onPlayFromMediaId.
     */
    private final String DOWNLOADAS_MEDIA_ID_PREFIX = "data";

    /**
     * Filled once in onCreate from the stored podcast records and not reloaded afterwards; the
     * root only shows the downloads node when it has entries.
     */
    private List<MediaMetadataCompat> mDownloadsList = new ArrayList<>();
    /**
     * Feeds the latest podcasts node; the popular URL below is the same request with a popularity
     * ordering parameter added.
     */
    private final String LAST_PODCAST_URL = "http://api.radio.example/api/cadenas/849/audios.json";
    private final String TOP_POPULAR_URL = "http://api.radio.example/api/cadenas/849/audios.json?order=popularity,desc";
    private final String RADIO3_RADIO_ID = "27333";

    @Override
    public void onCreate() {
        super.onCreate();
        // The player and session are built before anything else because the loaders and callbacks
        // below use both.
        mPlayer = new SimpleExoPlayer.Builder(this).build();
        mPlayer.addListener(this);
        mSession = new MediaSessionCompat(this, TAG);
        // These flags let the session receive media buttons and transport controls; the callback
        // that handles them is only attached later, in initMediaSession.
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mSession.setActive(true);
        // Downloads are read on the calling thread, while the structure fetch runs in the
        // background and finishes later.
        loadMyDownloads();
        loadEstructura();
    }

    private void loadMyDownloads(){
        // Called before the stored records are listed, so the list read next reflects whatever it
        // does.
        PodcastUtils.checkExistenceOfPodcast(getApplicationContext());
        List<PodcastDownloaded> podcastDownloadedList = PodcastUtils.getAllPodcastDastabaseItem(getApplicationContext());

        // With no records, mDownloadsList stays empty and the root menu leaves out the downloads
        // node.
        if(podcastDownloadedList!=null&&!podcastDownloadedList.isEmpty()) { // Check if we have something to load from local storage to construct custom ui and play the podcast files
            // Counts only records whose file path was found, while the total below uses the full
            // record count: with 3 records and one missing path, the two entries get track numbers
            // 0 and 1 and both report 3 tracks.
            int mTrackNumber = 0;
            for (PodcastDownloaded podcastDownloaded : podcastDownloadedList) {
                // A null or empty path skips the record entirely, so it never appears in the
                // downloads list.
                String mPodcastUrl = PodcastUtils.getPodcastDownloadedFilePath(this, podcastDownloaded.getItemId());
                if (mPodcastUrl != null && !mPodcastUrl.isEmpty()) {
                    MediaMetadataCompat mediaMetadata = new MediaMetadataCompat.Builder()
                            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mPodcastUrl) // The downloaded file path is used as media id
                            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, podcastDownloaded.getImageUrl())
                            .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, podcastDownloaded.getImageUrl())
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, podcastDownloaded.getTitle())
                            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, podcastDownloaded.getDuration())
                            .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, mTrackNumber)
                            .putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, podcastDownloadedList.size())
                            .build();

                    // The file path as media id is what later sends this entry down the local
                    // branch of handlePlay and the downloads lookup in onPlayFromMediaId.
                    mDownloadsList.add(mediaMetadata);
                    mTrackNumber++;
                }
            }
        }
    }

    private void loadEstructura(){
        // doInBackground runs off the main thread for the network call; onPostExecute runs on the
        // main thread, where the session is touched.
        new AsyncTask<Void, Void, Estructura>() {
            @Override
            protected Estructura doInBackground(Void... voids) {
                return Calls.getEstructura();
            }

            @Override
            protected void onPostExecute(Estructura estructura) {
                // A null structure leaves mEstructura null and the session callback and token
                // unset; nothing here retries the fetch.
                if (estructura != null) {
                    mEstructura = estructura;
                    // Installing the callback only now means transport and search commands have no
                    // handler until the structure has arrived.
                    initMediaSession();
                }
                super.onPostExecute(estructura);
            }
        }.execute();
    }

    public int requestAudioFocus() {
        // Returns -1 when no AudioManager is available, which matches neither request result, so
        // callers that compare against GRANTED treat it as refused.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Asks for permanent focus on the music stream with this service as the listener, so
            // later losses arrive in onAudioFocusChange.
            return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        } else return -1;
    }

    public int abandonAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Releases focus held by this listener; pause, stop, focus loss and destroy all call
            // this before halting the player.
            return audioManager.abandonAudioFocus(this);
        } else return -1;
    }

    private void handlePlay() {
        // Without a current track or media id there is nothing to resolve or prepare, so the call
        // does nothing and the published state is left as it was.
        if (mCurrentTrack == null || mCurrentTrack.getDescription() == null || mCurrentTrack.getDescription().getMediaId() == null)
            return;

        // Remote ids such as the live asset id or API item ids go through the URL resolver; ids
        // containing the downloads marker are played as local paths.
        if (!mCurrentTrack.getDescription().getMediaId().contains(DOWNLOADAS_MEDIA_ID_PREFIX)) {

            // The resolver is asked with the current media id and reports back through this
            // listener; only onAudioResolved acts, the video, Chromecast, playlist and error
            // callbacks leave playback unchanged.
            new ZtnerUtils(getApplicationContext(), new ZtnerUtils.ZtnrListener() {
                @Override
                public void onVideoResolved(String videoUrl) {
                }

                @Override
                public void onChromeCastVideoResolved(String videoUrl, VideoCore videoItem, boolean loadOnCC) {

                }

                @Override
                public void onResolvingError() {

                }

                /**
                 * Called with the resolved audio url, which is then played.
                 */
                @Override
                public void onAudioResolved(String audioURL, ApiItem item, List<ApiItem> apiLiveItems, boolean hasPermissions, boolean mustStart) {
                    // An empty or null URL ends the attempt silently, leaving the player and
                    // session as they were.
                    if(audioURL==null || audioURL.isEmpty()) return;
                    // Reported on the resolver's thread; the player is used from the main thread only.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        // Re-entering the same method on the main thread repeats the null check
                        // there and then falls through to the preparation below.
                        new Handler(Looper.getMainLooper()).post(() -> onAudioResolved(audioURL, item, apiLiveItems, hasPermissions, mustStart));
                        return;
                    }

                    // Focus is requested only after the URL is known, so a refused request drops
                    // the resolved URL without preparing anything.
                    if (requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        // A fresh bandwidth meter and data source factory are built for every play
                        // request; the meter is handed to the factory as its transfer listener.
                        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(getApplicationContext()).build();
                        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(),
                                Util.getUserAgent(getApplicationContext(), "Exo2"), bandwidthMeter);
                        BaseMediaSource mediaSource = null;
                        // The source type is chosen by substring: a URL like
                        // ".../stream/playlist.m3u8" becomes an HLS source, while
                        // ".../audio/item.mp3" goes to the extractor source.
                        if (audioURL.contains("m3u8"))
                            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(audioURL));
                        else
                            mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(audioURL));
                        // Preparing replaces whatever source the player had, so the previous track
                        // stops being played.
                        mPlayer.prepare(mediaSource);

                        // Play-when-ready starts output once buffering completes; PLAYING is
                        // published immediately rather than waiting for onPlayerStateChanged.
                        mPlayer.setPlayWhenReady(true);
                        mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_PLAYING));
                        // Publishes the track held in mCurrentTrack when this runs, so clients
                        // show its title and artwork.
                        mSession.setMetadata(mCurrentTrack);
                    }
                }

                @Override
                public void onAudioPlaylistResolved(List<String> audioUrls, List<ApiItem> items, boolean playlistPlay) {

                }
            }).resolveAndroidAutoAudioUrl(getApplicationContext(),mCurrentTrack.getDescription().getMediaId(), true);

        } else {

            // Local files are prepared here once audio focus is granted. If focus is denied,
            // nothing is prepared and the previous state stays published.
            if (requestAudioFocus() != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) return;
            // Same construction as the remote branch, but the factory is built with the service
            // itself as context and the media id is parsed directly as the URI.
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(getApplicationContext()).build();
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "Exo2"), bandwidthMeter);
            BaseMediaSource mediaSource = null;
            // The m3u8 substring rule also applies to local paths; other paths use the extractor
            // source.
            if (mCurrentTrack.getDescription().getMediaId().contains("m3u8"))
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(mCurrentTrack.getDescription().getMediaId()));
            else
                mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(mCurrentTrack.getDescription().getMediaId()));

            // Preparation and the published state follow the same order as in the remote branch.
            mPlayer.prepare(mediaSource);

            mPlayer.setPlayWhenReady(true);
            mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_PLAYING));
            mSession.setMetadata(mCurrentTrack);
        }
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {

        // This extra tells the client that search is available, which leads it to call onSearch
        // and onPlayFromSearch.
        Bundle extras = new Bundle();
        extras.putBoolean("android.media.browse.SEARCH_SUPPORTED", true);

        // Every client gets the same root regardless of package or uid; the hints are not read.
        return new BrowserRoot(BROWSER_ROOT_ID, extras);

    }

    // Here we basically populate the ui with our menu
    @Override
    public void onLoadChildren(@NonNull final String parentId, @NonNull final Result<List<MediaBrowserCompat.MediaItem>> result) {

        // Collected synchronously for the root and downloads nodes, and filled from the background
        // task for the two remote lists.
        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();

        // The root shows a list of categories so the user can click on them.
        if (BROWSER_ROOT_ID.equals(parentId)) {
            // Opening the root resets the playlist so it holds only the live item, which
            // onPlayFromMediaId then finds when that item is chosen.
            mPlayList.clear();

            // Until the structure arrives, the root lists only the category folders without the
            // live entry.
            if(mEstructura!=null&&mEstructura.getRadio()!=null) {
                MediaMetadataCompat mediaMetadata = new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mEstructura.getRadio().getRadioLiveAssetID())
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, ImageUtils.getAudioImageUrlResizer(mEstructura.getRadio().getRadioLiveAssetID()))
                        .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, ImageUtils.getAudioImageUrlResizer(mEstructura.getRadio().getRadioLiveAssetID()))
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, mEstructura.getRadio().getRadioName())
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, getString(R.string.live))
                        .build();
                mPlayList.add(mediaMetadata);
                // The live item is marked playable, so selecting it goes straight to
                // onPlayFromMediaId with the live asset id.
                mediaItems.add(new MediaBrowserCompat.MediaItem(mediaMetadata.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
            }

            // Browsable folder whose media id is the key handled by the LAST_PODCAST_PREFIX branch
            // below; the icon is a drawable addressed through an android.resource URI.
            MediaDescriptionCompat lastPodcasts = new MediaDescriptionCompat.Builder()
                    .setMediaId(LAST_PODCAST_PREFIX)
                    .setTitle(getString(R.string.last_podcast))
                    .setIconUri(Uri.parse("android.resource://com.sytenex.radio3/drawable/baseline_surround_sound_white_36"))
                    .build();

            mediaItems.add(new MediaBrowserCompat.MediaItem(lastPodcasts, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));

            MediaDescriptionCompat topPodcasts = new MediaDescriptionCompat.Builder()
                    .setMediaId(TOP_POPULAR_PREFIX)
                    .setTitle(getString(R.string.top_popular))
                    .setIconUri(Uri.parse("android.resource://com.sytenex.radio3/drawable/baseline_insert_chart_white_36"))
                    .build();

            // Root order is live item, latest, popular, then downloads when present.
            mediaItems.add(new MediaBrowserCompat.MediaItem(topPodcasts, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));


            // The downloads folder is offered only when at least one record had a file path in
            // loadMyDownloads.
            if(mDownloadsList!=null&&!mDownloadsList.isEmpty()) {
                MediaDescriptionCompat downloadsPodcasts = new MediaDescriptionCompat.Builder()
                        .setMediaId(DOWNLOADS_PARENT_ID)
                        .setTitle(getString(R.string.my_downloaded_podcast))
                        .setIconUri(Uri.parse("android.resource://com.sytenex.radio3/drawable/baseline_cloud_download_white_36"))
                        .build();

                mediaItems.add(new MediaBrowserCompat.MediaItem(downloadsPodcasts, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
            }
            // Root and downloads answer synchronously, so no detach is needed on these paths.
            result.sendResult(mediaItems);
        } else if(parentId.equals(DOWNLOADS_PARENT_ID)){   // User has clicked on my downloads menu
            // Copies the downloads into the shared playlist so skipping moves through downloaded
            // files after this folder is opened.
            mPlayList.clear();
            mPlayList.addAll(mDownloadsList);
            for(MediaMetadataCompat item : mDownloadsList)
                mediaItems.add(new MediaBrowserCompat.MediaItem(item.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));

            result.sendResult(mediaItems);
        }  else if(parentId.equals(LAST_PODCAST_PREFIX)) {  // User has clicked on last podcast menu
            // Detaching lets the result be sent after this method returns, which the background
            // fetch below needs.
            result.detach();

            // The fetch runs off the main thread; building the list and sending the result happen
            // in onPostExecute on the main thread.
            new AsyncTask<Void, Void, RtveJson>() {
                @Override
                protected RtveJson doInBackground(Void... voids) {
                    return Calls.getRtveJson(LAST_PODCAST_URL);
                }

                @Override
                protected void onPostExecute(RtveJson rtveJson) {

                    // A null response or one without items sends an empty list and leaves
                    // mPlayList untouched, so the previous playlist stays usable.
                    if(rtveJson!=null&&rtveJson.hasItems()) {
                        mPlayList.clear();

                        // Each API item becomes a playable entry keyed by its id, with artwork
                        // URLs derived from the same id and track numbers counted from 0 up to the
                        // item count minus one.
                        List<ApiItem> items = rtveJson.getItems();
                        if(items!=null&&!items.isEmpty()) {
                            int mTrackNumber = 0;
                            for (ApiItem item : items) {

                                MediaMetadataCompat mediaMetadata = new MediaMetadataCompat.Builder()
                                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, item.getId())
                                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, ImageUtils.getAudioImageUrlResizer(item.getId()))
                                        .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, ImageUtils.getAudioImageUrlResizer(item.getId()))
                                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, item.getTitle())
                                        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, item.getDuration())
                                        .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, mTrackNumber)
                                        .putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, items.size())
                                        .build();

                                mPlayList.add(mediaMetadata);
                                MediaBrowserCompat.MediaItem track = new MediaBrowserCompat.MediaItem(mediaMetadata.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
                                mediaItems.add(track);
                                mTrackNumber++;
                            }
                        }
                        // Sent only after mPlayList has been rebuilt, so a selection from this
                        // list is found by onPlayFromMediaId.
                        result.sendResult(mediaItems);
                    } else
                        result.sendResult(new ArrayList<>());

                    super.onPostExecute(rtveJson);
                }
            }.execute();
        } else if(parentId.equals(TOP_POPULAR_PREFIX)){ // User has clicked on top popular menu
            // Same flow as the latest podcasts branch, using the popularity-ordered URL.
            result.detach();

            new AsyncTask<Void, Void, RtveJson>() {
                @Override
                protected RtveJson doInBackground(Void... voids) {
                    return Calls.getRtveJson(TOP_POPULAR_URL);
                }

                @Override
                protected void onPostExecute(RtveJson rtveJson) {
                    // An exception while building the list is swallowed here, and the parent's
                    // onPostExecute still runs afterwards.
                    try {
                        if(rtveJson!=null&&rtveJson.hasItems()) {
                            mPlayList.clear();

                            List<ApiItem> items = rtveJson.getItems();
                            if(items!=null&&!items.isEmpty()) {
                                int mTrackNumber = 0;
                                for (ApiItem item : items) {
                                    MediaMetadataCompat mediaMetadata = new MediaMetadataCompat.Builder()
                                            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, item.getId())
                                            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, ImageUtils.getAudioImageUrlResizer(item.getId()))
                                            .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, ImageUtils.getAudioImageUrlResizer(item.getId()))
                                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, item.getTitle())
                                            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, item.getDuration())
                                            .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, mTrackNumber)
                                            .putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, items.size())
                                            .build();

                                    mPlayList.add(mediaMetadata);
                                    MediaBrowserCompat.MediaItem track = new MediaBrowserCompat.MediaItem(mediaMetadata.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
                                    mediaItems.add(track);
                                    mTrackNumber++;
                                }
                            }
                            result.sendResult(mediaItems);
                        } else
                            result.sendResult(new ArrayList<>());

                    } catch (Exception ignored){

                    }
                    super.onPostExecute(rtveJson);
                }
            }.execute();
        }
    }

    /**
     * Called for a search with an empty query: the playlist is reduced to the live item, which
     * becomes the current track and is played.
     */
    private void playRadio3LiveFromSearch() {
        mPlayList.clear();

        // Without a loaded structure the playlist is left empty and nothing is played.
        if(mEstructura!=null&&mEstructura.getRadio()!=null) {
            MediaMetadataCompat mediaMetadata = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mEstructura.getRadio().getRadioLiveAssetID())
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, ImageUtils.getAudioImageUrlResizer(mEstructura.getRadio().getRadioLiveAssetID()))
                    .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, ImageUtils.getAudioImageUrlResizer(mEstructura.getRadio().getRadioLiveAssetID()))
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, mEstructura.getRadio().getRadioName())
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, getString(R.string.now_in_live))
                    .build();
            mPlayList.add(mediaMetadata);
            mCurrentTrack = mediaMetadata;
            handlePlay();
        }
    }

    /**
     * Attaches the transport callback and then publishes the session token; clients can only
     * connect to the session once the token is set here.
     */
    private void initMediaSession() {

        mSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlayFromSearch(String query, Bundle extras) {

                // An empty query plays the live radio, otherwise the programs matching the query are searched
                if (TextUtils.isEmpty(query)){
                    playRadio3LiveFromSearch();
                } else {

                    // The query is passed as the task argument and read back as strings[0] on the
                    // background thread.
                    new AsyncTask<String, Void, RtveJson>() {
                        @Override
                        protected RtveJson doInBackground(String... strings) {
                            String query = strings[0];
                            // The program list comes from the structure this service loaded.
                            List<ProgramSearchItem> allPrograms = Calls.getPrograms(mEstructura.getUrlbuscador());
                            // A null or empty program list makes the search return null, so
                            // nothing is played and mPlayList is left unchanged.
                            if (allPrograms != null && !allPrograms.isEmpty()) {
                                List<String> programIds = new ArrayList<>(); // Ids of the parent program which names contains our search query
                                for (ProgramSearchItem programSearchItem : allPrograms) {
                                    // Matching is a substring test after StringUtils.normalize and
                                    // lowercasing both sides: a query "Jazz" matches a program
                                    // titled "Noches de jazz".
                                    if (programSearchItem.getId() != null && programSearchItem.getText() != null && StringUtils.normalize(programSearchItem.getText()).toLowerCase().contains(StringUtils.normalize(query).toLowerCase()))
                                        programIds.add(programSearchItem.getId());
                                }

                                // Programs without an id or text are skipped; if none match, the
                                // search ends with null.
                                if (!programIds.isEmpty()) {
                                    ArrayList<ApiItem> items = new ArrayList<>();
                                    for (String programId : programIds) {
                                        // Items from each matching program are appended in the
                                        // order the programs were listed, so with matches A and B
                                        // all of A's items come before B's.
                                        RtveJson rtveJson = Calls.getProgramItems(programId, 1);
                                        if (rtveJson != null && rtveJson.hasItems())
                                            items.addAll(rtveJson.getItems());
                                    }

                                    if (!items.isEmpty()) {
                                        // Wrapping the merged items in a new Page and RtveJson
                                        // lets onPostExecute use the same hasItems and getItems
                                        // calls as the browse responses.
                                        Page page = new Page();
                                        page.setItems(items);
                                        RtveJson combined = new RtveJson();
                                        combined.setPage(page);

                                        return combined;
                                    }
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(RtveJson rtveJson) {
                            // Without results the current playlist and track are kept and no
                            // playback starts.
                            if (rtveJson != null && rtveJson.hasItems()) {
                                mPlayList.clear();

                                List<ApiItem> items = rtveJson.getItems();

                                if (items != null && !items.isEmpty()) {
                                    int mTrackNumber = 0;
                                    for (ApiItem item : items) {

                                        MediaMetadataCompat mediaMetadata = new MediaMetadataCompat.Builder()
                                                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, item.getId())
                                                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, ImageUtils.getAudioImageUrlResizer(item.getId()))
                                                .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, ImageUtils.getAudioImageUrlResizer(item.getId()))
                                                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, item.getTitle())
                                                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, item.getDuration())
                                                .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, mTrackNumber)
                                                .putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, items.size())
                                                .build();

                                        mPlayList.add(mediaMetadata);
                                        mTrackNumber++;
                                    }
                                }

                                // The first search result becomes the current track, so a voice
                                // search starts playing the top match right away.
                                mCurrentTrack = mPlayList.get(0);

                                handlePlay();
                            }
                            super.onPostExecute(rtveJson);
                        }
                    }.execute(query);

                }
            }

            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {

                // Clearing first means an id that matches nothing leaves no current track, and
                // handlePlay is then not called.
                mCurrentTrack = null;
                if (mediaId != null && !mediaId.isEmpty()) {
                    try {
                        // The downloads marker in the id decides which list is searched:
                        // downloaded paths are looked up in mDownloadsList, every other id in
                        // mPlayList.
                        if(!mediaId.contains(DOWNLOADAS_MEDIA_ID_PREFIX)) {
                            for (MediaMetadataCompat item : mPlayList) {
                                // The loop does not stop at a match, so if an id appears twice the
                                // later entry wins.
                                if (item.getDescription().getMediaId().equals(mediaId))
                                    mCurrentTrack = item;
                            }
                        } else  {   //In this case we are playing from our downloads
                            for (MediaMetadataCompat item : mDownloadsList) {
                                if (item.getDescription().getMediaId().equals(mediaId))
                                    mCurrentTrack = item;
                            }
                        }
                    }catch (Exception ignored) {

                    }

                    // Only a found track is played; an unknown id leaves playback untouched.
                    if(mCurrentTrack!=null) {
                        handlePlay();

                    }
                }
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                try {
                    // indexOf returns -1 when the current track is not in the playlist, which is
                    // below size minus one for any non-empty list and so yields the next index 0.
                    int currentIndex = mPlayList.indexOf(mCurrentTrack);
                    // Moving past the last entry wraps to the start: with 3 tracks and the current
                    // at index 2, the next index stays 0.
                    int nextIndex = 0;
                    if (currentIndex < mPlayList.size() - 1)
                        nextIndex = currentIndex + 1;

                    // An empty playlist makes get(0) throw, and the catch below leaves the state
                    // unchanged.
                    mCurrentTrack = mPlayList.get(nextIndex);
                    // SKIPPING_TO_NEXT is published first; handlePlay replaces it with PLAYING
                    // once a source is prepared.
                    mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_SKIPPING_TO_NEXT));
                    handlePlay();
                } catch (Exception ignored){}
            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
                try {
                    // At index 0, or with a track not in the list (-1), the previous index wraps
                    // to the last entry: with 3 tracks, index 0 goes to 2.
                    int currentIndex = mPlayList.indexOf(mCurrentTrack);
                    int nextIndex;
                    if (currentIndex <= 0)
                        nextIndex = mPlayList.size() - 1;
                    else
                        nextIndex = currentIndex - 1;

                    mCurrentTrack = mPlayList.get(nextIndex);
                    mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS));
                    handlePlay();
                } catch (Exception ignored){}
            }

            @Override
            public void onPlay() {
                // Resuming requires focus; when focus is refused the command is ignored.
                if (requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    try {

                        // With no current track the first playlist entry is prepared from scratch;
                        // an empty playlist throws in get(0) and the catch leaves playback
                        // stopped.
                        if (mCurrentTrack == null) {
                            mCurrentTrack = mPlayList.get(0);
                            handlePlay();
                        } else {
                            // With a current track the already prepared source is resumed without
                            // preparing it again.
                            mPlayer.setPlayWhenReady(true);
                            mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_PLAYING));
                        }
                    } catch (Exception ignored){}
                }
            }

            @Override
            public void onPause() {
                // Focus is given up on pause, so the next onPlay must request it again.
                abandonAudioFocus();
                mPlayer.setPlayWhenReady(false);
                mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_PAUSED));
            }

            @Override
            public void onStop() {
                // Stop only halts output and publishes STOPPED; the prepared source and current
                // track are kept, so onPlay resumes the same track.
                abandonAudioFocus();
                mPlayer.setPlayWhenReady(false);
                mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_STOPPED));
            }
        });

        // Clients of this browser service are bound to this session from here on; before this call
        // no session token is published.
        setSessionToken(mSession.getSessionToken());
    }

    /**
     * Method to build UI States with the supported actions.
     * Playback speed is always 1.0 ( normal speed ) and position is the current position
     *
     * @param state : It is one of the Playback State Constants, defined in PlaybackStateCompat. The states are:
     *              STATE_NONE , STATE_STOPPED, STATE_PAUSED, STATE_PLAYING, STATE_FAST_FORWARDING
     *              STATE_REWINDING, STATE_BUFFERING, STATE_CONNECTING, STATE_SKIPPING_TO_PREVIOUS,
     *              STATE_SKIPPING_TO_NEXT, STATE_SKIPPING_TO_QUEUE_ITEM, STATE_ERROR
     */
    private PlaybackStateCompat buildState(int state) {
        // Every published state advertises the same action set, so clients keep showing play,
        // pause, stop, skip and play-by-id whatever the state; the position comes from the player
        // and the update time from elapsedRealtime, from which clients extrapolate progress at
        // speed 1.0.
        return new PlaybackStateCompat.Builder()
                .setActions(
                        PlaybackStateCompat.ACTION_PLAY
                                | PlaybackStateCompat.ACTION_PAUSE
                                | PlaybackStateCompat.ACTION_STOP
                                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                                | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                )
                .setState(
                        state,
                        mPlayer.getCurrentPosition(),
                        1.0f,
                        SystemClock.elapsedRealtime()
                ).build();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only permanent and transient loss pause playback; focus gain and can-duck changes fall
        // through without effect, so regaining focus does not resume output.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                pauseAudioByFocusChange();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                pauseAudioByFocusChange();
                break;
        }
    }

    private void pauseAudioByFocusChange() {
        // The same steps as a user pause: focus is released, output halted and PAUSED published.
        abandonAudioFocus();
        mPlayer.setPlayWhenReady(false);
        mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_PAUSED));
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // STOPPED is published whenever the track ends, and the next track is never started
        // automatically.
        if (playbackState == Player.STATE_ENDED){ //THIS IS CALLED AT THE END OF THE AUDIO
            mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_STOPPED));
        } else if(playbackState == Player.STATE_READY){
            // READY while paused publishes nothing, and buffering or idle states are not reported,
            // so the session keeps the last state set elsewhere.
            if(playWhenReady) {
                mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_PLAYING));
            }
        }
    }


    /**
     * Searches the programs whose names contain the query and returns their items as playable results
     *
     * @param query
     * @param extras
     * @param result
     */
    @Override
    public void onSearch(@NonNull String query, Bundle extras, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {

        // Detached so the search result can be sent from the background task after this method
        // returns.
        result.detach();

        new AsyncTask<String, Void, RtveJson>() {

            @Override
            protected RtveJson doInBackground(String... strings) {
                String query = strings[0];
                // Same program search as onPlayFromSearch, reading the search URL from the loaded
                // structure on the background thread.
                List<ProgramSearchItem> allPrograms = Calls.getPrograms(mEstructura.getUrlbuscador());
                if (allPrograms != null && !allPrograms.isEmpty()) {
                    List<String> programIds = new ArrayList<>(); // Ids of the parent program which names contains our search query
                    for (ProgramSearchItem programSearchItem : allPrograms) {
                        if (programSearchItem.getId() != null && programSearchItem.getText() != null && StringUtils.normalize(programSearchItem.getText()).toLowerCase().contains(StringUtils.normalize(query).toLowerCase()))
                            programIds.add(programSearchItem.getId());
                    }

                    if (!programIds.isEmpty()) {
                        ArrayList<ApiItem> items = new ArrayList<>();
                        for (String programId : programIds) {
                            RtveJson rtveJson = Calls.getProgramItems(programId, 1);
                            if (rtveJson != null && rtveJson.hasItems())
                                items.addAll(rtveJson.getItems());
                        }

                        if (!items.isEmpty()) {
                            Page page = new Page();
                            page.setItems(items);
                            RtveJson combined = new RtveJson();
                            combined.setPage(page);

                            return combined;
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(RtveJson rtveJson) {
                // Built here rather than outside the task because the list is only filled once the
                // background search has returned.
                List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
                if (rtveJson != null && rtveJson.hasItems()) {
                    // Search results replace the shared playlist, so picking one of them is
                    // resolved by onPlayFromMediaId from this list.
                    mPlayList.clear();

                    List<ApiItem> items = rtveJson.getItems();

                    if (items != null && !items.isEmpty()) {
                        int mTrackNumber = 0;
                        for (ApiItem item : items) {

                            MediaMetadataCompat mediaMetadata = new MediaMetadataCompat.Builder()
                                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, item.getId())
                                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, ImageUtils.getAudioImageUrlResizer(item.getId()))
                                    .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, ImageUtils.getAudioImageUrlResizer(item.getId()))
                                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, item.getTitle())
                                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, item.getDuration())
                                    .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, mTrackNumber)
                                    .putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, items.size())
                                    .build();

                            mPlayList.add(mediaMetadata);
                            MediaBrowserCompat.MediaItem track = new MediaBrowserCompat.MediaItem(mediaMetadata.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
                            mediaItems.add(track);
                            mTrackNumber++;
                        }
                    }
                    // Without results an empty list is sent and the previous playlist is kept.
                    result.sendResult(mediaItems);
                } else
                    result.sendResult(new ArrayList<>());

                super.onPostExecute(rtveJson);
            }
        }.execute(query);
    }

    /**
     * Just in case pause it
     */
    @Override
    public void onDestroy() {
        // The shutdown steps are wrapped so that an exception in them still lets the player and
        // session be released below.
        try {
            abandonAudioFocus();
            mPlayer.setPlayWhenReady(false);
            mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_STOPPED));
        } catch (Exception ignored){}
        // The player is released before the session, and only after that does the superclass
        // finish destroying the service.
        mPlayer.release();
        mSession.release();
        super.onDestroy();
    }
}
