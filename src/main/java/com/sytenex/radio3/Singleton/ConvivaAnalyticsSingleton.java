package com.sytenex.radio3.Singleton;

import android.content.Context;

import androidx.annotation.NonNull;

import com.conviva.sdk.ConvivaAnalytics;
import com.conviva.sdk.ConvivaSdkConstants;
import com.conviva.sdk.ConvivaVideoAnalytics;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.Genero;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Storage.PreferencesManager;
import com.sytenex.radio3.Utils.DeviceUtils;
import com.sytenex.radio3.Utils.StatsManagerUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps the Conviva SDK. Every method checks StatsManagerUtils.IsConviva and swallows exceptions,
 * so analytics failures do not reach playback.
 */
public class ConvivaAnalyticsSingleton {

    //Worker instance
    private static ConvivaAnalyticsSingleton mInstance;

    //Video analytics instance
    private ConvivaVideoAnalytics videoAnalytics;

    /**
     * Unique instance of the class
     */
    public static ConvivaAnalyticsSingleton getInstance(){
        if (mInstance == null)
            mInstance = new ConvivaAnalyticsSingleton();
        return mInstance;
    }

    /**
     * Method to init Conviva analytics
     *
     * @param context Needed to get the Conviva key
     */
    public void initConvivaAnalytics(@NonNull Context context){
        try{
            // Nothing runs when IsConviva is false, and a failed init is ignored.
            if(StatsManagerUtils.IsConviva){
                ConvivaAnalytics.init(context, context.getString(R.string.conviva_pro_consumer_key));

                // Each id type is set to true, asking the SDK to delete data tied to the Android
                // id, GSF id and advertising id.
                Map<String, Boolean> deletePreferences = new HashMap<>();
                deletePreferences.put("androidId", true);
                deletePreferences.put("gsfId", true);
                deletePreferences.put("gaId", true);
                ConvivaAnalytics.setUserPreferenceForDataDeletion(deletePreferences);
            }
        }catch (Exception ignored){}
    }

    /**
     * Método to build the video analytics
     *
     * @param player Instance of the video player
     * @param context To get the tracker and build the video analytics
     */
    public void buildVideoAnalytics(@NonNull Context context, @NonNull SimpleExoPlayer player){
        try{
            if(StatsManagerUtils.IsConviva){
                // Each call replaces the stored videoAnalytics. The report methods use whichever
                // one was built last.
                videoAnalytics = ConvivaAnalytics.buildVideoAnalytics(context);
                videoAnalytics.setPlayer(player);
            }
        }catch (Exception ignored){}
    }

    /**
     * Method to report playback is been preparing
     *
     * @param context To get the metadata
     * @param streamUrl Stream url of the audio or video to play
     * @param item ApiItem that is going to play
     * @param isLive Boolean to know is this element is live or no
     */
    public void reportPlaybackRequested(@NonNull Context context, String streamUrl, ApiItem item, boolean isLive){
        try{
            // This does nothing until buildVideoAnalytics has stored a session. isLive picks which
            // metadata map is sent.
            if(StatsManagerUtils.IsConviva)
                if(videoAnalytics != null)
                    videoAnalytics.reportPlaybackRequested(isLive ? getLiveMetadata(context, streamUrl, item) : getVODMetadata(context, streamUrl, item));
        }catch (Exception ignored){}
    }

    /**
     * Method to report playback ended
     */
    public void reportPlaybackEnded(){
        try{
            if(StatsManagerUtils.IsConviva)
                if(videoAnalytics != null)
                    videoAnalytics.reportPlaybackEnded();
        }catch (Exception ignored){}
    }

    /**
     * Method to report playback error
     *
     * @param message Error message
     */
    public void reportPlaybackError(String message){
        try{
            // Every error is reported as FATAL, whatever the message.
            if(StatsManagerUtils.IsConviva)
                if(videoAnalytics != null)
                    videoAnalytics.reportPlaybackError(message, ConvivaSdkConstants.ErrorSeverity.FATAL);
        }catch (Exception ignored){}
    }

    /**
     * Method to report app backgrounded
     */
    public void reportAppBackgrounded() {
        try{
            // App state goes through the SDK-wide ConvivaAnalytics, but only once a session
            // exists, because the guard checks videoAnalytics.
            if(StatsManagerUtils.IsConviva)
                if(videoAnalytics != null)
                    ConvivaAnalytics.reportAppBackgrounded();
        }catch (Exception ignored){}
    }

    /**
     * Method to report app foregrounded
     */
    public void reportAppForegrounded() {
        try{
            if(StatsManagerUtils.IsConviva)
                if(videoAnalytics != null)
                    ConvivaAnalytics.reportAppForegrounded();
        }catch (Exception ignored){}
    }

    /**
     * Method to release all analytics instances
     */
    public void release() {
        try{
            if(StatsManagerUtils.IsConviva)
                if(videoAnalytics != null) {
                    // The session is released before the SDK as a whole.
                    videoAnalytics.release();
                    ConvivaAnalytics.release();
                }
        }catch (Exception ignored){}
    }

    /**
     * Method to get VOD metadata
     *
     * @param context To get the device id
     * @param streamUrl Stream url of the audio or video to play
     * @param item ApiItem that is going to play
     */
    public HashMap<String, Object> getVODMetadata(@NonNull Context context, String streamUrl, ApiItem item){
        // The map is created outside the try, so a failure partway through, such as a null item,
        // returns the tags added so far instead of throwing.
        HashMap<String, Object> contentTags = new HashMap<>();
        try{
            // The stored user uid is preferred. The device id is used only when no uid is stored.
            contentTags.put("Conviva.viewerId", (PreferencesManager.getString("com.sytenex.radio3.key_user_uid", null) != null ?
                    PreferencesManager.getString("com.sytenex.radio3.key_user_uid", null)
                    :
                    DeviceUtils.getDeviceId(context)));
            // The long title is preferred, and the title is used when it is null.
            contentTags.put("Conviva.assetName", (item.getLongTitle() != null ? item.getLongTitle() : item.getTitle()));
            contentTags.put("Conviva.streamUrl", streamUrl);
            contentTags.put("Conviva.isLive", false);
            contentTags.put("Conviva.duration", item.getDuration());
            contentTags.put("Conviva.playerName", "RTVE RADIO3 Android");
            contentTags.put("c3.app.version", "4.1.5 - 76");
            // Only type id 39816 is tagged "VOD". Any other or missing type becomes "Clip".
            contentTags.put("c3.cm.contentType", (item.getType() != null && item.getType().getId() == 39816 ? "VOD" : "Clip"));
            // channel and seriesName are null when the program info or its field is missing.
            contentTags.put("c3.cm.channel", (item.getProgramInfo() != null && item.getProgramInfo().getChannelPermalink() != null ? item.getProgramInfo().getChannelPermalink() : null));
            contentTags.put("c3.cm.id", item.getId());
            contentTags.put("c3.cm.seriesName", (item.getProgramInfo() != null && item.getProgramInfo().getTitle() != null ? item.getProgramInfo().getTitle() : null));
            contentTags.put("c3.cm.seasonNumber", item.getTemporadaId());
            contentTags.put("c3.cm.showTitle", item.getTitle());
            contentTags.put("c3.cm.episodeNumber", (item.getEpisode()));
            // genre holds only the first genre, while genreList below holds all of them.
            contentTags.put("c3.cm.genre", (item.getGeneros() != null && !item.getGeneros().isEmpty() ? item.getGeneros().get(0).getGeneroInf() : null));

            StringBuilder genreList = new StringBuilder();
            if(item.getGeneros() != null && !item.getGeneros().isEmpty())
                for(Genero genero : item.getGeneros())
                    genreList.append(genreList.length() > 0 ? ", " : "").append(genero.getGeneroInf());
            contentTags.put("c3.cm.genreList", genreList.toString());

        }catch (Exception ignored){}
        return contentTags;
    }

    /**
     * Method to get LIVE metadata
     */
    public HashMap<String, Object> getLiveMetadata(@NonNull Context context, String streamUrl, ApiItem item){
        // Same shape as getVODMetadata, but assetName and seriesName both come from getTitulo,
        // contentType is fixed to "Live", channel comes from getCanal, and there are no genre
        // tags.
        HashMap<String, Object> contentTags = new HashMap<>();
        try{
            contentTags.put("Conviva.viewerId", (PreferencesManager.getString("com.sytenex.radio3.key_user_uid", null) != null ?
                    PreferencesManager.getString("com.sytenex.radio3.key_user_uid", null)
                    :
                    DeviceUtils.getDeviceId(context)));
            contentTags.put("Conviva.assetName", (item.getTitulo() != null ? item.getTitulo() : item.getTitle()));
            contentTags.put("Conviva.streamUrl", streamUrl);
            contentTags.put("Conviva.isLive", true);
            contentTags.put("Conviva.duration", item.getDuration());
            contentTags.put("Conviva.playerName", "RTVE RADIO3 Android");
            contentTags.put("c3.app.version", "4.1.5 - 76");
            contentTags.put("c3.cm.contentType", "Live");
            contentTags.put("c3.cm.channel", item.getCanal());
            contentTags.put("c3.cm.id", item.getId());
            contentTags.put("c3.cm.seriesName", (item.getTitulo() != null ? item.getTitulo() : item.getTitle()));
            contentTags.put("c3.cm.showTitle", item.getDescripcion());
            contentTags.put("c3.cm.episodeNumber", (item.getEpisode()));
        }catch (Exception ignored){}
        return contentTags;
    }

}
