/*
 * Downloads podcast audio and tracks each running download so the rest of the app can follow its
 * progress. downloadPodcast first resolves the item's audio URL through ZtnerUtils, then starts a
 * PRDownloader download that writes the file as the item id plus ".mp3". The item id is mapped to
 * the PRDownloader id in a static map. That entry blocks duplicate downloads, counts toward the
 * limit of four, backs cancellation and identifies the notification. Download events are passed to
 * every registered listener, and errors also show a dialog. getInstance must run before any other
 * method so that the static collections exist.
 */
package com.sytenex.radio3.Singleton;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.sytenex.radio3.Interfaces.IOnPodcastDownloadListener;
import com.sytenex.radio3.Notifications.PodcastDownloadNotificationUtils;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Screen.PlayerCore.VideoCore;
import com.sytenex.radio3.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio3.Utils.ImageUtils;
import com.sytenex.radio3.Utils.PodcastUtils;
import com.sytenex.radio3.Utils.StatsManagerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton para controlar el estado de las descargas de podcast
 */
public class PodcastDownloader {

    /**
     * Instancia de esta clase singleton
     */
    private static PodcastDownloader mPodcastDownloader;

    /**
     * Listeners para el estado de la descarga
     */
    private static List<IOnPodcastDownloadListener> mListeners;

    /**
     * Listado dindentificadores únicos de cada descarga
     */
    private static HashMap<String,Integer> mDownloadsIdentifiers;

    /**
     * Método para obtener la instancia única de esta clase
     */
    public static PodcastDownloader getInstance(){
        // Creates the instance and both static collections on first call; addListener and
        // removeListener use mListeners without a null check, so they rely on this having run.
        if(mPodcastDownloader == null)
            mPodcastDownloader = new PodcastDownloader();
        if(mListeners == null)
            mListeners = new ArrayList<>();
        if(mDownloadsIdentifiers == null)
            mDownloadsIdentifiers = new HashMap<>();
        return mPodcastDownloader;
    }

    /**
     * Método para añadir el listener
     */
    public void addListener(@NonNull IOnPodcastDownloadListener listener){
        // ArrayList allows duplicates, so a listener added twice is notified twice per event.
        mListeners.add(listener);
    }

    /**
     * Método para eliminar el listener
     */
    public void removeListener(@NonNull IOnPodcastDownloadListener listener){
       // Removes only the first occurrence of the listener; a listener added twice stays
       // registered once.
       mListeners.remove(listener);
    }


    /**
     * Porcentajes de progreso
     */
    private void updateProgressListeners(ApiItem item, int progress){
        // Each of these notifiers shares the same guard and calls listeners in registration order.
        if(mListeners!=null && !mListeners.isEmpty())
            for(IOnPodcastDownloadListener listener : mListeners)
                listener.onProgressUpdate(item, progress);
    }

    /**
     * Error al descargar
     */
    private void updateErrorDownloadListeners(ApiItem item, com.downloader.Error error){
        if(mListeners!=null && !mListeners.isEmpty())
            for(IOnPodcastDownloadListener listener : mListeners)
                listener.onErrorDownloadPodcast(item, error);
    }

    /**
     * Inicio de descarga
     */
    private void updateStartDownloadListeners(ApiItem item){
        if(mListeners!=null && !mListeners.isEmpty())
            for(IOnPodcastDownloadListener listener : mListeners)
                listener.onStartPodcastDownload(item);
    }

    /**
     * Descarga completada
     */
    private void updateCompleteListeners(ApiItem item){
        if(mListeners!=null && !mListeners.isEmpty())
            for(IOnPodcastDownloadListener listener : mListeners)
                listener.onCompleteDownloadPodcast(item);
    }

    /**
     * Descarga cancelada
     */
    private void updateCancelListeners(ApiItem item){
        if(mListeners!=null && !mListeners.isEmpty())
            for(IOnPodcastDownloadListener listener : mListeners)
                listener.onCancelDownloadPodcast(item);
    }

    /**
     * Método para cancelar la descarga
     */
    public void cancelDownloadPodcast(ApiItem apiItem){
        // Only asks PRDownloader to cancel; the map entry is removed later by the cancel listener.
        // Null items, null ids and ids with no running download are ignored.
        if(mDownloadsIdentifiers!=null && apiItem!=null && apiItem.getId()!=null && mDownloadsIdentifiers.containsKey(apiItem.getId()))
            PRDownloader.cancel(Integer.parseInt(String.valueOf(mDownloadsIdentifiers.get(apiItem.getId()))));
    }

    /**
     * Método para descargar el podcast
     */
    public void downloadPodcast(ApiItem apiItem, Context context){
        // Nothing happens, and no listener is told, unless the context is a MediaScreen (it is
        // later cast to Activity) and the item has a non-empty id.
        if(context instanceof MediaScreen &&
                apiItem!= null && apiItem.getId()!=null && !apiItem.getId().isEmpty()) {
            new ZtnerUtils(context, new ZtnerUtils.ZtnrListener() {
                @Override
                public void onVideoResolved(String mMediaUrl) {}

                @Override
                public void onAudioResolved(String mAudioUrl, ApiItem resolvedItem, List<ApiItem> playList, boolean mIsCircuit, boolean isAutoPlayActive) {
                    // The duplicate check runs only once the URL has resolved, so a second request
                    // for an item whose download is already stored falls through to the
                    // already-downloading dialog.
                    if(mDownloadsIdentifiers!=null && !mDownloadsIdentifiers.containsKey(apiItem.getId())) {
                        // The item id is used both as the file name and as the download tag; the
                        // returned id is what gets stored in the map.
                        final int id = PRDownloader.download(mAudioUrl, PodcastUtils.getDownloadPodcastPath(context), apiItem.getId() + ".mp3").setTag(apiItem.getId()).build()
                                .setOnStartOrResumeListener(() -> {
                                    // The notification id is the PRDownloader id stored for this
                                    // item in the map.
                                    PodcastDownloadNotificationUtils.createPodcastDownloadNotification((Activity) context,
                                            apiItem.getTitle(),
                                            apiItem.getLongTitle(),
                                            ImageUtils.getAudioImageUrlResizer(apiItem.getId()),
                                            mDownloadsIdentifiers.get(apiItem.getId()));
                                    updateStartDownloadListeners(apiItem);
                                })
                                .setOnPauseListener(() -> {
                                })
                                .setOnCancelListener(() -> {
                                    // Removing the entry frees a slot under the limit and lets the
                                    // same item be downloaded again.
                                    if(mDownloadsIdentifiers!=null) {
                                        PodcastDownloadNotificationUtils.cancelDownloadNotification(mDownloadsIdentifiers.get(apiItem.getId()));
                                        mDownloadsIdentifiers.remove(apiItem.getId());
                                    }
                                    updateCancelListeners(apiItem);
                                })
                                .setOnProgressListener(progress -> {
                                    // The percentage is truncated by integer division; for
                                    // example, 2,500,000 of 10,000,000 bytes gives 250,000,000 /
                                    // 10,000,000 = 25.
                                    int p = (int)((progress.currentBytes*100) / progress.totalBytes);
                                    updateProgressListeners(apiItem, p);
                                })
                                .start(new OnDownloadListener() {
                                    @Override
                                    public void onDownloadComplete() {
                                        if(mDownloadsIdentifiers!=null)
                                            cancelNotification();
                                        // The database record is written before listeners hear of
                                        // completion, so they can already find the stored podcast.
                                        PodcastUtils.insertPodcastBatabaseItem(context, apiItem);
                                        updateCompleteListeners(apiItem);
                                        mDownloadsIdentifiers.remove(apiItem.getId());
                                    }

                                    @Override
                                    public void onError(com.downloader.Error error) {
                                        // On error the entry is dropped so the item can be
                                        // retried, and the dialog puts the item title in place of
                                        // "%s" in the message.
                                        if(mDownloadsIdentifiers!=null) {
                                            cancelNotification();
                                            mDownloadsIdentifiers.remove(apiItem.getId());
                                        }
                                        updateErrorDownloadListeners(apiItem, error);
                                        try {
                                            new MaterialDialog.Builder(context)
                                                    .title(R.string.alert)
                                                    .content(context.getString(R.string.error_download_podcast).replace("%s", apiItem.getTitle()))
                                                    .positiveText(R.string.accept)
                                                    .show();
                                        }catch (Exception ignored){}
                                    }

                                    // Wraps the notification cancel so an exception there cannot
                                    // stop the completion or error handling that follows it.
                                    private void cancelNotification() {
                                        try {
                                            PodcastDownloadNotificationUtils.cancelDownloadNotification(mDownloadsIdentifiers.get(apiItem.getId()));
                                        } catch (Exception ignored) {
                                        }
                                    }
                                });
                        // The entry is stored after start returns and stays until the download
                        // completes, fails or is cancelled.
                        mDownloadsIdentifiers.put(apiItem.getId(), id);
                    }else {
                        // This dialog cannot be dismissed by tapping outside it, so the user must
                        // press accept.
                        try {
                            new MaterialDialog.Builder(context)
                                    .title(R.string.alert)
                                    .positiveText(R.string.accept)
                                    .content(R.string.error_already_download_podcast)
                                    .cancelable(false)
                                    .show();
                        }catch (Exception ignored){}
                    }
                }

                @Override
                public void onAudioPlaylistResolved(List<String> mMediaUrls, List<ApiItem> playList, boolean mIsCircuit) {
                }

                @Override
                public void onResolvingError() {
                    // Resolution failed before any download began; listeners get a null error, so
                    // they cannot tell this case apart by its error object.
                    try {
                        new MaterialDialog.Builder(context)
                                .title(R.string.alert)
                                .content(context.getString(R.string.error_download_podcast).replace("%s", apiItem.getTitle()))
                                .positiveText(R.string.accept)
                                .show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    updateErrorDownloadListeners(apiItem, null);
                    // This request stored no entry, as entries are stored only once resolved; an
                    // entry for this id is a running download's, kept so it can still be
                    // cancelled and tracked.
                }

                @Override
                public void onChromeCastVideoResolved(String mMediaUrl, VideoCore mVideoCore, boolean mIsCircuit) {
                }
            }).resolveAudioUrl(context, apiItem, null, false);
            // Stats are sent with the player's current position in milliseconds, cast to int. They
            // go out for every accepted request, right after resolution is requested and whether
            // or not a download later starts.
            if(MediaScreen.AUDIO_SERVICE_BINDER!=null)
                StatsManagerUtils.sendRFStats(context, apiItem, null, (int) MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition(), "descarga");
        }

    }


    /**
     * Método para saber si un podcast se está descargando
     */
    public boolean isPodcastItemDownload(ApiItem apiItem){
        // True from the moment an entry is stored until its completion, error or cancellation
        // removes it.
        return mDownloadsIdentifiers!=null && apiItem != null && apiItem.getId() != null && mDownloadsIdentifiers.containsKey(apiItem.getId());
    }

    /**
     * Método para indicar si sí o no se pueden descargar podcast, si se ha llegado al
     * límite de descargas o no
     */
    public boolean isDownloadLimitExceded(){
        // Allows at most four stored downloads: with four running, a fifth request is refused by
        // callers that check this. A missing map also counts as exceeded.
        return mDownloadsIdentifiers == null || mDownloadsIdentifiers.size() >= 4;
    }

}
