/*
 * A Cast route button that hides itself in picture-in-picture mode. Otherwise it shows or hides
 * itself depending on whether the shared Cast context reports any devices, checked 50 ms after
 * each drawable state change.
 */
package com.sytenex.radio3.Widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;

public class RTVECastButton extends MediaRouteButton
{

    public RTVECastButton(@NonNull Context context)
    {
        super(context);
    }

    /**
     * Set by the host through setInPIPMode. It is read only in drawableStateChanged, so a change
     * takes effect on the next drawable state change.
     */
    private boolean isInPIPMode = false;

    public RTVECastButton(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RTVECastButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        if (isInPIPMode)
            setVisibility(GONE);
        else {
            // The check is deferred on the view's message queue and reads the Cast state as it is
            // when the delayed task runs.
            this.postDelayed(() -> {
                CastContext mCastContext = CastContext.getSharedInstance(getContext());
                if (mCastContext.getCastState() == CastState.NO_DEVICES_AVAILABLE)
                    setVisibility(GONE);
                else setVisibility(VISIBLE);
            }, 50);
        }
        // super runs in both branches, after the visibility task has been scheduled.
        super.drawableStateChanged();
    }

    public boolean isInPIPMode() {
        return isInPIPMode;
    }

    public void setInPIPMode(boolean inPIPMode) {
        isInPIPMode = inPIPMode;
    }
}
