// Stand-in for Casty (pl.droidsonroids.casty) for this project: there is no cast device here, so it
// is never connected and has no session; listeners are kept and the route button is left as it is.
package pl.droidsonroids.casty;

import android.app.Activity;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;

public class Casty {

    private final CastyPlayer mPlayer = new CastyPlayer();
    private OnConnectChangeListener mOnConnectChangeListener;
    private OnCastSessionUpdatedListener mOnCastSessionUpdatedListener;

    private Casty() {
    }

    public static Casty create(Activity activity) {
        return new Casty();
    }

    /**
     * The state listener is never called: the cast state never changes here.
     */
    public static Casty create(Activity activity, CastStateListener castStateListener) {
        return new Casty();
    }

    public void setOnConnectChangeListener(OnConnectChangeListener listener) {
        mOnConnectChangeListener = listener;
    }

    public void setOnCastSessionUpdatedListener(OnCastSessionUpdatedListener listener) {
        mOnCastSessionUpdatedListener = listener;
    }

    public void setUpMediaRouteButton(MediaRouteButton mediaRouteButton) {
    }

    public boolean isConnected() {
        return false;
    }

    public CastSession getCastSession() {
        return null;
    }

    public CastyPlayer getPlayer() {
        return mPlayer;
    }

    public void onMediaLoaded() {
    }

    public interface OnConnectChangeListener {
        void onConnected();

        void onDisconnected();
    }

    public interface OnCastSessionUpdatedListener {
        void onCastSessionUpdated(CastSession castSession);

        void onCastSessionResumed(CastSession castSession);
    }
}
