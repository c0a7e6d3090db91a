// Stand-in for Casty (pl.droidsonroids.casty) for this project. There is no Google Cast device
// here: the cast button's dialog offers one stand-in receiver instead (CastyPlayer). Connecting to
// it, or stopping casting, tells this Casty's listeners as a cast session starting or ending would.
// No CastSession exists, so getCastSession() stays null.
package pl.droidsonroids.casty;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;

public class Casty {

    /** The name the stand-in receiver shows in the cast dialog. */
    public static final String RECEIVER_NAME = "Receptor local";

    // One receiver and one connection for the whole app: a session outlives the screen that
    // started it.
    private static boolean sConnected;
    private static final CastyPlayer sPlayer = new CastyPlayer();

    private final CastStateListener mCastStateListener;
    private OnConnectChangeListener mOnConnectChangeListener;
    private OnCastSessionUpdatedListener mOnCastSessionUpdatedListener;

    private Casty(CastStateListener castStateListener) {
        mCastStateListener = castStateListener;
    }

    public static Casty create(Activity activity) {
        return new Casty(null);
    }

    public static Casty create(Activity activity, CastStateListener castStateListener) {
        return new Casty(castStateListener);
    }

    public void setOnConnectChangeListener(OnConnectChangeListener listener) {
        mOnConnectChangeListener = listener;
    }

    public void setOnCastSessionUpdatedListener(OnCastSessionUpdatedListener listener) {
        mOnCastSessionUpdatedListener = listener;
    }

    /** The button opens the stand-in's dialog: connect to the receiver, or stop casting to it. */
    public void setUpMediaRouteButton(MediaRouteButton mediaRouteButton) {
        mediaRouteButton.setDialogFactory(new MediaRouteDialogFactory() {
            @Override
            public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
                ReceiverDialogFragment dialog = new ReceiverDialogFragment();
                dialog.mCasty = Casty.this;
                return dialog;
            }
        });
    }

    public boolean isConnected() {
        return sConnected;
    }

    public CastSession getCastSession() {
        return null;
    }

    public CastyPlayer getPlayer() {
        return sPlayer;
    }

    public void onMediaLoaded() {
    }

    private void setConnected(boolean connected) {
        sConnected = connected;
        // The receiver starts and ends idle: with no session there is nothing playing on it to adopt.
        sPlayer.unload();
        if (mOnConnectChangeListener != null) {
            if (connected) mOnConnectChangeListener.onConnected();
            else mOnConnectChangeListener.onDisconnected();
        }
        if (mCastStateListener != null) {
            mCastStateListener.onCastStateChanged(connected ? CastState.CONNECTED : CastState.NOT_CONNECTED);
        }
        if (!connected && mOnCastSessionUpdatedListener != null) {
            mOnCastSessionUpdatedListener.onCastSessionUpdated(null);
        }
    }

    /** The cast dialog: the receiver to connect to, or, while connected, stop casting. */
    public static class ReceiverDialogFragment extends MediaRouteChooserDialogFragment {
        Casty mCasty;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            // Made anew by the system after the screen was: no Casty to tell, the user opens it again.
            if (mCasty == null) return builder.create();
            if (sConnected) {
                return builder.setTitle(RECEIVER_NAME)
                        .setPositiveButton(androidx.mediarouter.R.string.mr_controller_stop_casting, (d, which) -> mCasty.setConnected(false))
                        .create();
            }
            return builder.setTitle(androidx.mediarouter.R.string.mr_chooser_title)
                    .setItems(new String[] {RECEIVER_NAME}, (d, which) -> mCasty.setConnected(true))
                    .create();
        }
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
