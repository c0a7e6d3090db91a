// Stand-in for the Gigya sign-in SDK (com.gigya.android.sdk) for this project: the signed-in session.
package com.gigya.android.sdk.session;

public class SessionInfo {

    private final String mSessionToken;

    public SessionInfo(String sessionToken) {
        mSessionToken = sessionToken;
    }

    public boolean isValid() {
        return mSessionToken != null && !mSessionToken.isEmpty();
    }
}
