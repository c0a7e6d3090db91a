package com.sytenex.radio3;

import android.content.Context;
import android.media.AudioTrack;
import android.os.SystemClock;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.sytenex.radio3.Screen.MediaScreen;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadow.api.Shadow;

/**
 * What the device gives the app and Robolectric does not: Google Play services present, and the
 * cast framework seeing one cast device around, the Casty stand-in's receiver. Registered in
 * robolectric.properties.
 */
public class HostShadows {

    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Implements(CastContext.class)
    public static class Cast {
        private static CastContext sInstance;

        @Implementation
        protected static CastContext getSharedInstance(Context context) {
            if (sInstance == null) sInstance = Shadow.newInstanceOf(CastContext.class);
            return sInstance;
        }

        @Implementation
        protected int getCastState() {
            return MediaScreen.isCastConnected() ? CastState.CONNECTED : CastState.NOT_CONNECTED;
        }
    }

    /**
     * Audio output that plays in time, as a device's does: what was written is heard at the
     * track's sample rate from play() on, instead of all at once. Every test has it, so a track
     * that a test leaves to be released later has the same shadow in the next.
     */
    @Implements(AudioTrack.class)
    public static class AudioOutput extends ShadowAudioTrack {
        @RealObject
        private AudioTrack mTrack;
        private long mHead;
        private long mSince = -1;

        private long head() {
            return mSince < 0 ? mHead : mHead + (SystemClock.uptimeMillis() - mSince) * mTrack.getSampleRate() / 1000;
        }

        @Implementation
        protected void play() {
            super.play();
            mHead = head();
            mSince = SystemClock.uptimeMillis();
        }

        @Implementation
        protected void pause() {
            mHead = head();
            mSince = -1;
            Shadow.directlyOn(mTrack, AudioTrack.class, "pause");
        }

        @Implementation
        protected void flush() {
            super.flush();
            mHead = 0;
            if (mSince >= 0) mSince = SystemClock.uptimeMillis();
        }

        @Implementation
        protected int getPlaybackHeadPosition() {
            return (int) Math.min(super.getPlaybackHeadPosition(), head());
        }
    }
}
