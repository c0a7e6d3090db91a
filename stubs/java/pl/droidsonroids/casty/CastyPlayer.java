// Stand-in for Casty (pl.droidsonroids.casty) for this project: the remote player of a cast session
// that never exists here, so nothing plays and nothing is loaded.
package pl.droidsonroids.casty;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastyPlayer {

    CastyPlayer() {
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return null;
    }

    public boolean isPlaying() {
        return false;
    }

    public boolean isPaused() {
        return false;
    }

    public boolean isBuffering() {
        return false;
    }

    /**
     * False: there is no session to load the media into.
     */
    public boolean loadMediaAndPlay(MediaInfo mediaInfo, boolean autoPlay, long position) {
        return false;
    }

    public void play() {
    }

    public void pause() {
    }
}
