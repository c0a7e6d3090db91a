package com.sytenex.radio3.Utils;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;

import com.sytenex.radio3.Database.Tables.PodcastDownloaded;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.Notifications.AudioNotificationUtils;
import com.sytenex.radio3.ParseObjects.NowPlaying.Artists;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.Season;
import com.sytenex.radio3.Screen.AudioPlayerExpandedScreen;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Screen.PlayerCore.PlayerCoreActivity;
import com.sytenex.radio3.Screen.PlayerCore.VideoCore;
import com.sytenex.radio3.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio3.Singleton.BatteryOptimizationSingleton;
import com.sytenex.radio3.Storage.Constants;
import com.sytenex.radio3.Storage.MemoryStorage;
import com.sytenex.radio3.Widgets.NowAndNextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Static launchers that either load the shared audio service binder and start audio playback, or
 * build a PlayerCore intent for video. Every audio launcher reads its state back from the binder,
 * so the setters must run before the notification and the player start.
 */
public class MultimediaLauncherUtils {

    /** Void to play audios of podcast */
    public static void launchPodcastAudio(MediaScreen screen, PodcastDownloaded podcast, String path,
                                          List<PodcastDownloaded> audioPlayList){

        // Without a bound audio service nothing happens: no binder state, no notification and no
        // playback.
        if(MediaScreen.AUDIO_SERVICE_BINDER!=null) {

            // First, we ask about the battery optimization (if needed).
            BatteryOptimizationSingleton.getInstance().ask(screen);

            // Then, we inject new data.
            MediaScreen.AUDIO_SERVICE_BINDER.setIsLocalAudio(true);
            // Local podcast mode clears the remote item, the remote playlist and the stream URI,
            // so the binder holds only one source at a time.
            MediaScreen.AUDIO_SERVICE_BINDER.setPodcastDownloaded(podcast);
            MediaScreen.AUDIO_SERVICE_BINDER.setPodcastDownloadedPlayList(audioPlayList);
            MediaScreen.AUDIO_SERVICE_BINDER.setPodcastDownloadedPath(path);
            MediaScreen.AUDIO_SERVICE_BINDER.setAudioItem(null);
            MediaScreen.AUDIO_SERVICE_BINDER.setAudioPlayList(null);
            MediaScreen.AUDIO_SERVICE_BINDER.setAudioLive(false);
            // The title may contain HTML markup, which Html.fromHtml turns into a Spanned.
            MediaScreen.AUDIO_SERVICE_BINDER.setAudioTitle(Html.fromHtml(podcast.getTitle()));
            MediaScreen.AUDIO_SERVICE_BINDER.setAudioSubtitle(podcast.getLongTitle());
            MediaScreen.AUDIO_SERVICE_BINDER.setAudioImageUri(podcast.getImageUrl());
            MediaScreen.AUDIO_SERVICE_BINDER.setAudioUri(null);
            MediaScreen.AUDIO_SERVICE_BINDER.setIsAutostartEnabled(true);

            // Then, we create a new audio notification.
            if (MediaScreen.AUDIO_SERVICE_BINDER != null) {
                // The live flag was just set to false, so the notification image is always the
                // podcast's image URL.
                AudioNotificationUtils.createAudioNotification(screen,
                        MediaScreen.AUDIO_SERVICE_BINDER.getAudioTitle(),
                        MediaScreen.AUDIO_SERVICE_BINDER.getAudioSubtitle(),
                        MediaScreen.AUDIO_SERVICE_BINDER.isAudioLive() ?
                                ImageUtils.getAudioImageUrlResizer((MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem() !=
                                        null ? MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem().getId() :"")) :
                                MediaScreen.AUDIO_SERVICE_BINDER.getAudioImageUri());
            }

            // Now, we start the player.
            if (screen instanceof AudioPlayerExpandedScreen) {
                ((AudioPlayerExpandedScreen) screen).playAudio();
            }else{
                // With no player view, the binder and the notification are updated but playback
                // does not start.
                if(screen.getAudioPlayerView()!=null) {
                    screen.getAudioPlayerView().playAudio();
                }
            }

        }

    }

    /** Void to play audios of a program */
    public static void launchVodAudio(MediaScreen screen, String url, ApiItem audio, List<ApiItem> audioPlayList){

        if(MediaScreen.AUDIO_SERVICE_BINDER!=null) {

            // First, we ask about the battery optimization (if needed).
            BatteryOptimizationSingleton.getInstance().ask(screen);

            // Then, we inject new data.
            MediaScreen.AUDIO_SERVICE_BINDER.setIsLocalAudio(false);
            // Remote program mode mirrors the podcast launcher, clearing every downloaded-podcast
            // field.
            MediaScreen.AUDIO_SERVICE_BINDER.setPodcastDownloaded(null);
            MediaScreen.AUDIO_SERVICE_BINDER.setPodcastDownloadedPlayList(null);
            MediaScreen.AUDIO_SERVICE_BINDER.setPodcastDownloadedPath(null);
            MediaScreen.AUDIO_SERVICE_BINDER.setAudioItem(audio);
            MediaScreen.AUDIO_SERVICE_BINDER.setAudioPlayList(audioPlayList);
            MediaScreen.AUDIO_SERVICE_BINDER.setAudioLive(false);
            // The audio item must not be null, because its title is read directly.
            MediaScreen.AUDIO_SERVICE_BINDER.setAudioTitle(Html.fromHtml(audio.getTitle()));
            // Falls back to the item's own title when the program info or its title is missing.
            MediaScreen.AUDIO_SERVICE_BINDER.setAudioSubtitle((audio.getProgramInfo() != null &&
                    audio.getProgramInfo().getTitle() != null ? audio.getProgramInfo().getTitle() : audio.getTitle()));
            MediaScreen.AUDIO_SERVICE_BINDER.setAudioImageUri(ImageUtils.getAudioImageUrlResizer(audio.getId()));
            MediaScreen.AUDIO_SERVICE_BINDER.setAudioUri(url);
            MediaScreen.AUDIO_SERVICE_BINDER.setIsAutostartEnabled(true);

            // Then, we create a new audio notification.
            if (MediaScreen.AUDIO_SERVICE_BINDER != null) {
                AudioNotificationUtils.createAudioNotification(screen,
                        MediaScreen.AUDIO_SERVICE_BINDER.getAudioTitle(),
                        MediaScreen.AUDIO_SERVICE_BINDER.getAudioSubtitle(),
                        MediaScreen.AUDIO_SERVICE_BINDER.isAudioLive() ?
                                ImageUtils.getAudioImageUrlResizer((MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem() !=
                                        null ? MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem().getId() :"")) :
                                MediaScreen.AUDIO_SERVICE_BINDER.getAudioImageUri());
            }

            // Now, we start the player.
            if (screen instanceof AudioPlayerExpandedScreen) {
                ((AudioPlayerExpandedScreen) screen).playAudio();
            }else{
                if(screen.getAudioPlayerView()!=null) {
                    screen.getAudioPlayerView().playAudio();
                }
            }

        }

    }

    /** Void to play audios of a live radio */
    public static void launchLiveAudio(MediaScreen screen, String url, ApiItem audio){

        // Unlike the other two audio launchers, this one does not ask about battery optimization.
        if(MediaScreen.AUDIO_SERVICE_BINDER!=null) {

            // First, we inject new data.
            MediaScreen.AUDIO_SERVICE_BINDER.setIsLocalAudio(false);
            MediaScreen.AUDIO_SERVICE_BINDER.setPodcastDownloaded(null);
            MediaScreen.AUDIO_SERVICE_BINDER.setPodcastDownloadedPlayList(null);
            MediaScreen.AUDIO_SERVICE_BINDER.setPodcastDownloadedPath(null);
            MediaScreen.AUDIO_SERVICE_BINDER.setAudioItem(audio);
            MediaScreen.AUDIO_SERVICE_BINDER.setAudioPlayList(null);
            MediaScreen.AUDIO_SERVICE_BINDER.setAudioLive(true);

            // Title, subtitle and image are replaced only when the item id matches the radio's
            // live asset id (ignoring case) and a current program is known. Otherwise the binder
            // keeps the title, subtitle, image and live title from the previous launch.
            if(MemoryStorage.getEstructura().getRadio()!=null) {//Estamos en el player del live
                if(MemoryStorage.getEstructura().getRadio().getRadioLiveAssetID()!=null &&
                        MemoryStorage.getEstructura().getRadio().getRadioLiveAssetID().equalsIgnoreCase(audio.getId())) {
                    if (NowAndNextView.getActualProgram() != null) {

                        // The live label is the program name in bold, or an empty bold string when
                        // the name is null.
                        Spanned live = Html.fromHtml("<b>" + (NowAndNextView.getActualProgram().getNombre()
                                != null ? NowAndNextView.getActualProgram().getNombre() : "") + "</b>");
                        // Title is the first music entry's album name; when that is missing, the
                        // bold program name is used.
                        Spanned title = null;
                        if(NowAndNextView.getActualNowPlaying()!=null && NowAndNextView.getActualNowPlaying().getMetadata()!=null
                                && NowAndNextView.getActualNowPlaying().getMetadata().getMusicList()!=null &&
                                NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().size() > 0
                                && NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().get(0).getAlbum()!=null &&
                                NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().get(0).getAlbum().getName()!=null ){
                            title = new SpannedString(NowAndNextView.getActualNowPlaying().getMetadata().
                                    getMusicList().get(0).getAlbum().getName());
                        }else{
                            title = Html.fromHtml("<b>" + (NowAndNextView.getActualProgram().getNombre()
                                    != null ? NowAndNextView.getActualProgram().getNombre() : "") + "</b>");
                        }

                        // Subtitle is the first music entry's track title; otherwise the binder's
                        // current subtitle is kept.
                        String subtitle = null;
                        if(NowAndNextView.getActualNowPlaying()!=null && NowAndNextView.getActualNowPlaying().getMetadata()!=null
                                && NowAndNextView.getActualNowPlaying().getMetadata().getMusicList()!=null &&
                                NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().size() > 0
                            && NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().get(0).getTitle()!=null){
                            subtitle = NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().get(0).getTitle();
                        }else{
                            subtitle = MediaScreen.AUDIO_SERVICE_BINDER.getAudioSubtitle();
                        }

                        //Solo si el label es igual al subtitle se muestran los artistas en su lugar
                        if (title!=null && subtitle!=null && title.toString().equals(subtitle) &&
                                NowAndNextView.getActualNowPlaying()!=null &&
                                NowAndNextView.getActualNowPlaying().getMetadata()!=null &&
                                NowAndNextView.getActualNowPlaying().getMetadata().getMusicList()!=null &&
                                NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().size() > 0
                                && NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().get(0).getArtists()!=null
                                && !NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().get(0).getArtists().isEmpty()) {
                            // Artists are joined with ", " and null names are skipped. For
                            // example, ["A", "B"] gives "A, B", and a single artist "A" gives "A".
                            StringBuilder mySubtitle = new StringBuilder();
                            for (int i = 0; i < NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().get(0).getArtists().size(); i++) {
                                Artists artist = NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().get(0).getArtists().get(i);
                                if(artist.getName()!=null) {
                                    if(mySubtitle.length() > 0) mySubtitle.append(", ");
                                    mySubtitle.append(artist.getName());
                                }
                            }
                            // If every artist name is null, the subtitle stays as chosen above.
                            if(!mySubtitle.toString().isEmpty()){
                                subtitle = mySubtitle.toString();
                            }
                        }

                        // The image comes from the second music entry (index 1), so at least two
                        // entries are required. Otherwise the URL is built from the current
                        // program's id as a 400-pixel-wide background image.
                        String image = NowAndNextView.getActualNowPlaying()!=null &&
                                NowAndNextView.getActualNowPlaying().getMetadata()!=null &&
                                NowAndNextView.getActualNowPlaying().getMetadata().getMusicList()!=null &&
                                NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().size() > 1 &&
                                NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().get(1).getUrlImagen()!=null ?
                                NowAndNextView.getActualNowPlaying().getMetadata().getMusicList().get(1).getUrlImagen() :
                                String.format("https://img2.rtve.es/p/%s/imgbackground/?w=400", NowAndNextView.getActualProgram().getId());

                        // The live title is set only on this path; the notification below reads
                        // it.
                        MediaScreen.AUDIO_SERVICE_BINDER.setLiveTitle(live);
                        MediaScreen.AUDIO_SERVICE_BINDER.setAudioTitle(title);
                        MediaScreen.AUDIO_SERVICE_BINDER.setAudioSubtitle(subtitle);
                        MediaScreen.AUDIO_SERVICE_BINDER.setAudioImageUri(image);
                    }
                }
            }

            // The stream URL is set whether or not the live metadata matched.
            MediaScreen.AUDIO_SERVICE_BINDER.setAudioUri(url);

            // Then, we create a new audio notification.
            if (MediaScreen.AUDIO_SERVICE_BINDER != null) {
                // The notification uses the live title rather than the audio title. Because the
                // live flag is true, its image is always resized from the item's id, not the
                // now-playing image chosen above.
                AudioNotificationUtils.createAudioNotification(screen,
                        MediaScreen.AUDIO_SERVICE_BINDER.getLiveTitle(),
                        MediaScreen.AUDIO_SERVICE_BINDER.getAudioSubtitle(),
                        MediaScreen.AUDIO_SERVICE_BINDER.isAudioLive() ?
                                ImageUtils.getAudioImageUrlResizer((MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem() !=
                                        null ? MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem().getId() :"")) :
                                MediaScreen.AUDIO_SERVICE_BINDER.getAudioImageUri());
            }

            // Now, we start the player.
            if (screen instanceof AudioPlayerExpandedScreen) {
                ((AudioPlayerExpandedScreen) screen).playAudio();
            }else{
                if(screen.getAudioPlayerView()!=null) {
                    screen.getAudioPlayerView().playAudio();
                }
            }

        }

    }

    /** Void to play a video of a program */
    public static void launchVodVideo(MediaScreen screen, ApiItem video, List<ApiItem> videoPlayList, boolean saveOrigin) {
        // Overload with no subprogram info and no season.
        launchVodVideo(screen, video, null, videoPlayList, null, saveOrigin);
    }

    /** Void to play a video of a program */
    public static void launchVodVideo(MediaScreen screen, ApiItem video, ApiItem subprogramInfo, List<ApiItem> videoPlayList,
                                      Season season, boolean saveOrigin){

        // A null screen or video does nothing.
        if(screen!=null && video!=null){
            // Now, we run a thread with the task of launch a PlayerCore.
            Thread openVOD = new Thread(() -> {
                // Work runs on a separate thread so the subtitle lookups through Calls stay off
                // the UI thread.
                screen.showIndeterminateProgressDialog(true);
                try {
                    // First, we create a VideoCore with the data of current ApiItem.
                    VideoCore videoCore = new VideoCore();
                    videoCore.setVideoId(video.getId());
                    videoCore.setTitle(video.getTitle());
                    videoCore.setSubtitle(video.getLongTitle());
                    videoCore.setImageVideoUrl(ImageUtils.getVideoImageUrlResizer(video.getId()));
                    videoCore.setVideoItem(video);
                    videoCore.setSeason(season);
                    videoCore.setProgram(subprogramInfo);
                    // We get the URL of Subtitles (if available).
                    if (video.getSubtitleRef() != null) {
                        // A subtitle URL is set only when the lookup returns a non-empty src.
                        ApiItem subtitle = Calls.getSubtitles(video.getSubtitleRef());
                        if (subtitle != null && subtitle.getSrc() != null && !subtitle.getSrc().isEmpty()) {
                            videoCore.setSubtitlesUrl(subtitle.getSrc());
                        }
                    }

                    // Then, we choose the flow depending if we are connected with a Chromecast device or not.
                    if (screen.getCasty() != null && screen.getCasty().isConnected()) {
                        // We get an instance of ZtnerUtils and resolve the Chromecast video URL.
                        ZtnerUtils.getInstance(screen, screen).resolveChromeCastVideoUrl(screen, videoCore, saveOrigin);
                    }
                    // Then, with other case, we use a PlayerCore.
                    else {
                        // First, we create a new Intent and inject to it all data related (VideoCore and VideoCore list, if needed).
                        Intent intent = new Intent(screen, PlayerCoreActivity.class);
                        // First, we inform if we have to keep watching or not.
                        intent.putExtra("player_core.parameter_save_keep_watching", saveOrigin);
                        // Then, we send a VideoCore throw extra.
                        intent.putExtra("player_core.parameter_video_core", videoCore);
                        // The playlist always starts with the current video, followed by every
                        // entry in the given order. Each entry gets the same season and program
                        // info.
                        if (videoPlayList != null && !videoPlayList.isEmpty()) {
                            // First, we create the ArrayList.
                            ArrayList<VideoCore> listVideoCores = new ArrayList<>();
                            // Then, we add the current VideoCore to the ArrayList.
                            listVideoCores.add(videoCore);
                            // After that, we add the items from the video list (these will be converted into videoCores).
                            for (int i = 0; i < videoPlayList.size(); i++) {
                                VideoCore videoCoreAux = new VideoCore();
                                videoCoreAux.setVideoId(videoPlayList.get(i).getId());
                                videoCoreAux.setTitle(videoPlayList.get(i).getTitle());
                                videoCoreAux.setSubtitle(videoPlayList.get(i).getLongTitle());
                                videoCoreAux.setImageVideoUrl(ImageUtils.getVideoImageUrlResizer(videoPlayList.get(i).getId()));
                                videoCoreAux.setVideoItem(videoPlayList.get(i));
                                videoCoreAux.setSeason(season);
                                videoCoreAux.setProgram(subprogramInfo);
                                // We get the URL of Subtitles (if available).
                                if (videoPlayList.get(i).getSubtitleRef() != null) {
                                    // There is one subtitle lookup per entry, done one after
                                    // another before the activity starts.
                                    ApiItem subtitle = Calls.getSubtitles(videoPlayList.get(i).getSubtitleRef());
                                    if (subtitle != null && subtitle.getSrc() != null && !subtitle.getSrc().isEmpty()) {
                                        videoCoreAux.setSubtitlesUrl(subtitle.getSrc());
                                    }
                                }
                                listVideoCores.add(videoCoreAux);
                            }
                            // Finally, we send the ArrayList of VideoCore throw extra.
                            intent.putExtra("player_core.parameter_playlist", listVideoCores);
                        }
                        // Pausing audio and finalizing the previous player run on the UI thread,
                        // before the new activity starts. The Chromecast branch above skips both
                        // steps.
                        screen.runOnUiThread(() -> {
                            // Before starting the activity, we pause any audio that is playing
                            // and finish the previous player (if it is open).
                            if(MediaScreen.AUDIO_SERVICE_BINDER!=null && MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady())
                                MediaScreen.AUDIO_SERVICE_BINDER.pause();
                            // Only one PlayerCore activity is kept playing: the last one opened is
                            // finalized first.
                            if (Constants.LAST_PLAYER_CORE_ACTIVITY_OPEN != null) {
                                Constants.LAST_PLAYER_CORE_ACTIVITY_OPEN.finalizePlayer();
                            }

                            // Then, we start the activity.
                            screen.startActivity(intent);
                        });

                    }
                } catch (Exception error){
                }
                // Any exception is swallowed above, so the progress dialog is always hidden when
                // the thread ends.
                screen.showIndeterminateProgressDialog(false);
            });
            // Finally, we run the thread.
            openVOD.start();
        }
    }

    /** Void to launch a live */
    public static void launchLiveVideo(MediaScreen screen, ApiItem audio){

        // The intent stays null when the item is null or any step throws (for example a missing
        // asset). In that case nothing starts and the previous player is left as it is.
        Intent intent = null;
        if (audio != null) {
            // First, we set the ID of the item from its asset.
            try {
                // Overwrites the caller's item id with its asset id. That new id feeds the
                // VideoCore and the live image.
                audio.setId(String.valueOf(audio.getAsset().getId()));
                // After that, we create the VideoCore, and we inject all data to it.
                VideoCore videoCore = new VideoCore();
                videoCore.setVideoId(audio.getId());
                videoCore.setTitle(audio.getTitle());
                videoCore.setSubtitle(audio.getLongTitle());
                videoCore.setVideoItem(audio);
                // Live playback is flagged here, and keep-watching is always sent as false.
                videoCore.setLive(true);
                videoCore.setImageVideoUrl(ImageUtils.getVideoLiveImageUrlResizer(audio.getId()));

                // Then, we create an Intent, and inject to it the VideoCore.
                intent = new Intent(screen, PlayerCoreActivity.class);
                // First, we inform if we have to keep watching or not.
                intent.putExtra("player_core.parameter_save_keep_watching", false);
                // Then, we send a VideoCore throw extra.
                intent.putExtra("player_core.parameter_video_core", videoCore);
            } catch (Exception error) {
            }

        }

        // Now, we start the activity.
        if (intent != null) {
            // Before to start the activity, we need to finish the previous player.
            if(Constants.LAST_PLAYER_CORE_ACTIVITY_OPEN != null)
                Constants.LAST_PLAYER_CORE_ACTIVITY_OPEN.finalizePlayer();
            screen.startActivity(intent);
        }

    }

}
