/*
 * Holds the audio session shared by the screens: one lazily built ExoPlayer, metadata for the
 * current item, the online and downloaded playlists, and flags for which playback-percentage
 * milestones were already sent. play and pause drive the player, then push the change to the
 * notification and to every registered listener; the cast variants only push the change. The
 * nested IntentService serves the notification's play/pause action by toggling through the static
 * binder held by MediaScreen.
 */
package com.sytenex.radio3.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sytenex.radio3.Database.Tables.PodcastDownloaded;
import com.sytenex.radio3.Interfaces.IOnAudioPlayerStatusListener;
import com.sytenex.radio3.Notifications.AudioNotificationUtils;
import com.sytenex.radio3.ParseObjects.NowAndNext.Programa;
import com.sytenex.radio3.ParseObjects.NowPlaying.NowPlaying;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Singleton.ConvivaAnalyticsSingleton;

import java.util.ArrayList;
import java.util.List;

public class Radio3AudioServiceBinder extends Binder {
    /**
     * Created by registerListener or unregisterListener on first use and null until then, which is
     * why every notify method checks for null before looping.
     */
    private List<IOnAudioPlayerStatusListener> mListenersRegistered;
    private Context mContext;

    private Spanned mAudioTitle;
    private Spanned mLiveTitle;
    private String mAudioSubtitle;
    private String mAudioImageUri;
    private String mAudioUri;

    private ApiItem mAudioItem;
    private List<ApiItem> mAudioPlayList;

    private PodcastDownloaded mPodcastDownloaded;
    private List<PodcastDownloaded> mPodcastDownloadedPlayList;
    private String mPodcastDownloadedPath;

    /**
     * Built on the first getAudioPlayer call and reused after; nothing here sets it back to null.
     */
    private SimpleExoPlayer mAudioPlayer;
    private boolean isLocalAudio;
    private boolean isAudioLive;

    private boolean isAutostartEnabled = true;
    /**
     * All four milestone flags start false and are cleared together by resetPercentValues, so each
     * milestone can be sent once per item.
     */
    private boolean isSend25Percent = false;
    private boolean isSend50Percent = false;
    private boolean isSend75Percent = false;
    private boolean isSend90Percent = false;

    public Radio3AudioServiceBinder(Context c){
        mContext = c;

    }

    /**
     * playWhenReady makes the player start once it is ready; listeners and the notification are
     * told at once, not when sound actually begins.
     */
    public void play(){
        if (getAudioPlayer() != null){
            getAudioPlayer().setPlayWhenReady(true);
            notifyPlayListeners();
        }
    }

    public void pause(){
        if (getAudioPlayer() != null){
            getAudioPlayer().setPlayWhenReady(false);
            notifyPauseListeners();
        }
    }

    /**
     * For playback on a cast device: the local player's playWhenReady is left as is and only the
     * notification and listeners change, though getAudioPlayer still builds a local player if none
     * exists.
     */
    public void castPlay(){
        if (getAudioPlayer() != null){
            notifyPlayListeners();
        }
    }

    public void castPause(){
        if (getAudioPlayer() != null){
            notifyPauseListeners();
        }
    }


    /**
     * Uses the context given at construction, which is the application context when built by
     * Radio3AudioService; every later call returns the same instance.
     */
    public SimpleExoPlayer getAudioPlayer(){
        if (mAudioPlayer == null)
            mAudioPlayer = new SimpleExoPlayer.Builder(mContext).build();

        return mAudioPlayer;
    }

    /**
     * contains relies on equals, so registering the same listener twice still gives it one
     * callback per event.
     */
    public void registerListener(IOnAudioPlayerStatusListener listener){
        if (mListenersRegistered == null)
            mListenersRegistered = new ArrayList<>();

        if (!mListenersRegistered.contains(listener))
            mListenersRegistered.add(listener);
    }

    /**
     * Removing a listener that was never registered does nothing; the list is created here only so
     * remove has a target.
     */
    public void unregisterListener(IOnAudioPlayerStatusListener listener){

        if (mListenersRegistered == null)
            mListenersRegistered = new ArrayList<>();

        mListenersRegistered.remove(listener);
    }

    public void notifyPlayListeners(){
        // The notification is updated before the empty-list check, so it shows the new state even
        // when no listener is registered.
        AudioNotificationUtils.updateAudioNotificationPlayStatus(true);

        if (mListenersRegistered == null || mListenersRegistered.isEmpty())
            return;

        // Listeners must not register or unregister from inside these callbacks, since changing an
        // ArrayList during this for-each throws ConcurrentModificationException.
        for(IOnAudioPlayerStatusListener l : mListenersRegistered) {
            l.listenerPlay();
        }
    }

    public void notifyPauseListeners(){
        AudioNotificationUtils.updateAudioNotificationPlayStatus(false);

        if (mListenersRegistered == null || mListenersRegistered.isEmpty())
            return;

        for(IOnAudioPlayerStatusListener l : mListenersRegistered) {
            l.listenerPause();
        }
    }

    /**
     * Unlike play and pause, a reset leaves the notification untouched.
     */
    public void notifyResetListeners(){
        if (mListenersRegistered == null || mListenersRegistered.isEmpty())
            return;

        for(IOnAudioPlayerStatusListener l : mListenersRegistered) {
            l.listenerReset();
        }
    }

    public void notifyDestroyListeners(){
        // The service is stopped first; the analytics singleton is released only when
        // getPodcastDownloaded() returns null, and listeners get listenerDestroy last.
        AudioNotificationUtils.stopAudioService(mContext);

        if (getPodcastDownloaded() == null)
            ConvivaAnalyticsSingleton.getInstance().release();

        if (mListenersRegistered == null || mListenersRegistered.isEmpty())
            return;

        for(IOnAudioPlayerStatusListener l : mListenersRegistered) {
            l.listenerDestroy();
        }
    }

    /**
     * Forwards both arguments unchanged, null included, to every listener.
     */
    public void notifyPlayerNowNextAndNowPlaying(Programa now_next, NowPlaying now_playing){
        if (mListenersRegistered == null || mListenersRegistered.isEmpty())
            return;

        for(IOnAudioPlayerStatusListener l : mListenersRegistered) {
            l.setPlayerNowNextAndNowPlaying(now_next, now_playing);
        }
    }

    public void notifyNewChromecastDataReceived(ApiItem audio, List<ApiItem> audioPlaylist){
        if (mListenersRegistered == null || mListenersRegistered.isEmpty())
            return;

        // A null item stops the broadcast, while a null playlist is still forwarded.
        if (audio == null)
            return;

        for(IOnAudioPlayerStatusListener l : mListenersRegistered) {
            l.onChromecastInfoReceived(audio, audioPlaylist);
        }
    }

    public String getAudioUri() {
        return mAudioUri;
    }

    public void setAudioUri(String audioUri) {
        mAudioUri = audioUri;
    }

    public String getAudioImageUri() {
        return mAudioImageUri;
    }

    public void setAudioImageUri(String audioImageUri) {
        mAudioImageUri = audioImageUri;
    }

    public Spanned getAudioTitle() {
        return mAudioTitle;
    }

    public void setAudioTitle(Spanned audioTitle) {
        mAudioTitle = audioTitle;
    }

    public void setLiveTitle(Spanned liveTitle){
        mLiveTitle = liveTitle;
    }

    public Spanned getLiveTitle(){
        return mLiveTitle;
    }

    public String getAudioSubtitle() {
        return mAudioSubtitle;
    }

    public void setAudioSubtitle(String audioSubtitle) {
        mAudioSubtitle = audioSubtitle;
    }

    public boolean isLocalAudio() {
        return isLocalAudio;
    }

    public void setIsLocalAudio(boolean localAudio) {
        isLocalAudio = localAudio;
    }

    public boolean isAudioLive() {
        return isAudioLive;
    }

    public void setAudioLive(boolean audioLive) {
        isAudioLive = audioLive;
    }

    public ApiItem getAudioItem() {
        return mAudioItem;
    }

    /**
     * Clears the milestone flags before storing the item, so reporting starts over for every call,
     * even when the same item is set again.
     */
    public void setAudioItem(ApiItem audioItem) {
        resetPercentValues();
        mAudioItem = audioItem;
    }

    public List<ApiItem> getAudioPlayList() {
        return mAudioPlayList;
    }

    public void setAudioPlayList(List<ApiItem> audioPlayList) {
        mAudioPlayList = audioPlayList;
    }

    public PodcastDownloaded getPodcastDownloaded() {
        return mPodcastDownloaded;
    }

    public void setPodcastDownloaded(PodcastDownloaded podcastDownloaded) {
        mPodcastDownloaded = podcastDownloaded;
    }

    public String getPodcastDownloadedPath() {
        return mPodcastDownloadedPath;
    }

    public List<PodcastDownloaded> getPodcastDownloadedPlayList() {
        return mPodcastDownloadedPlayList;
    }

    public void setPodcastDownloadedPlayList(List<PodcastDownloaded> podcastDownloadedPlayList) {
        mPodcastDownloadedPlayList = podcastDownloadedPlayList;
    }

    public void setPodcastDownloadedPath(String path) {
        mPodcastDownloadedPath = path;
    }

    public boolean isIsAutostartEnabled() {
        return isAutostartEnabled;
    }

    public void setIsAutostartEnabled(boolean enabled) {
        isAutostartEnabled = enabled;
    }

    public boolean isSend25Percent() {
        return isSend25Percent;
    }

    public void setSend25Percent(boolean send25Percent) {
        isSend25Percent = send25Percent;
    }

    public boolean isSend50Percent() {
        return isSend50Percent;
    }

    public void setSend50Percent(boolean send50Percent) {
        isSend50Percent = send50Percent;
    }

    public boolean isSend75Percent() {
        return isSend75Percent;
    }

    public void setSend75Percent(boolean send75Percent) {
        isSend75Percent = send75Percent;
    }

    public boolean isSend90Percent() {
        return isSend90Percent;
    }

    public void setSend90Percent(boolean send90Percent) {
        isSend90Percent = send90Percent;
    }

    /**
     * Also callable directly to rearm all four milestones without changing the item.
     */
    public void resetPercentValues(){
        isSend25Percent = false;
        isSend50Percent = false;
        isSend75Percent = false;
        isSend90Percent = false;
    }

    /**
     * Servicio de pausa/play. Este servicio consume las peticiones y controla cuál es la acción a realizar (play o pause)
     * cuando se produce un evento en la notificación.
     */
    public static class Radio3PlayPauseNotificationService extends IntentService {

        public Radio3PlayPauseNotificationService() {
            // IntentService needs a name; it is used to label the worker thread.
            super("Radio3PlayPauseNotificationService");
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            // Runs on the service's worker thread; the player and the screens it updates belong to
            // the main thread.
            new Handler(Looper.getMainLooper()).post(this::togglePlayback);
        }

        /**
         * Nothing happens while no binder is bound. Otherwise the notification is first set to the
         * opposite of playWhenReady, then pause or play sets it again to the same value. Example:
         * playWhenReady true leads to status false, then pause() sets playWhenReady false and
         * updates the notification to false again.
         */
        private void togglePlayback() {
            if (MediaScreen.AUDIO_SERVICE_BINDER != null){
                AudioNotificationUtils.updateAudioNotificationPlayStatus(!MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady());

                if (MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady()){
                    MediaScreen.AUDIO_SERVICE_BINDER.pause();
                } else {
                    MediaScreen.AUDIO_SERVICE_BINDER.play();
                }
            }
        }
    }
}
