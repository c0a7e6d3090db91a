// Stand-in for Casty (pl.droidsonroids.casty) for this project: the player of the stand-in
// receiver. It keeps whether media is loaded into it and whether that plays; it has no
// RemoteMediaClient (that needs a real cast session), so queued audio does not reach it.
package pl.droidsonroids.casty;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastyPlayer {

    private MediaInfo mMediaInfo;
    private boolean mPlaying;

    CastyPlayer() {
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return null;
    }

    public boolean isPlaying() {
        return mMediaInfo != null && mPlaying;
    }

    public boolean isPaused() {
        return mMediaInfo != null && !mPlaying;
    }

    public boolean isBuffering() {
        return false;
    }

    public boolean loadMediaAndPlay(MediaInfo mediaInfo, boolean autoPlay, long position) {
        mMediaInfo = mediaInfo;
        mPlaying = autoPlay;
        return true;
    }

    public void play() {
        mPlaying = true;
    }

    public void pause() {
        mPlaying = false;
    }

    void unload() {
        mMediaInfo = null;
        mPlaying = false;
    }
}
