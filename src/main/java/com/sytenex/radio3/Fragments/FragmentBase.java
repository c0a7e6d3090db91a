/*
 * Base fragment offering a blocking progress dialog and short snackbar messages, plus a static
 * MediaPlayer shared by every instance. The dialog is built once per fragment on first use and
 * then reused. Snackbars anchor to mRoot and appear only once it is set.
 */
package com.sytenex.radio3.Fragments;

import android.media.MediaPlayer;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.sytenex.radio3.R;

public class FragmentBase
        extends Fragment {

    /**
     * DO_ON_PAUSE starts true; DO_ON_RESUME turns true at the first onResume and stays true.
     */
    protected boolean DO_ON_PAUSE = true;
    protected boolean DO_ON_RESUME = false;

    protected View mRoot;
    private MaterialDialog mIndeterminateProgressDialog;
    /**
     * Static, so it is created when the class loads and shared by all fragments of every subclass.
     */
    public static MediaPlayer PLAYER = new MediaPlayer();

    public void showIndeterminateProgressDialog(boolean show) {
        try {
            // Without a context the dialog cannot be built, so the call does nothing.
            if (getContext() != null) {
                if (mIndeterminateProgressDialog == null) {
                    // The dialog is not cancelable and shows indeterminate progress, so only a
                    // call with show set to false closes it.
                    mIndeterminateProgressDialog = new MaterialDialog.Builder(getContext()).title(R.string.loading).content(R.string.please_wait)
                            .cancelable(false).progress(true, 0).build();
                }
                // Only show=true on a hidden dialog shows it; show=false dismisses a showing
                // dialog.
                if (mIndeterminateProgressDialog != null && show && !mIndeterminateProgressDialog.isShowing()) {
                    mIndeterminateProgressDialog.show();
                } else if (!show && mIndeterminateProgressDialog != null && mIndeterminateProgressDialog.isShowing()) {
                    mIndeterminateProgressDialog.dismiss();
                }
            }
        } catch (Exception e) {

        }
    }

    public void showSnackMessage(int messageResourceId) {
        if (mRoot != null) {
            Snackbar.make(mRoot, messageResourceId, Snackbar.LENGTH_SHORT).show();
        }
    }

    // Inicio Snackbar con mensaje pasado por texto
    public void showSnackMessage(final String message) {
        if (mRoot != null) {
            Snackbar.make(mRoot, message, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        DO_ON_RESUME = true;
    }
}
