package com.sytenex.radio3;

import android.content.Context;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * What the device gives the app and Robolectric does not: Google Play services present, and the
 * cast framework answering with no cast device around. Registered in robolectric.properties.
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
            return CastState.NO_DEVICES_AVAILABLE;
        }
    }
}
