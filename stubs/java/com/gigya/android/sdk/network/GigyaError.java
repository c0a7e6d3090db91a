// Stand-in for the Gigya sign-in SDK (com.gigya.android.sdk) for this project: a failed request.
package com.gigya.android.sdk.network;

public class GigyaError {

    private final int mErrorCode;
    private final String mMessage;

    public GigyaError(int errorCode, String message) {
        mErrorCode = errorCode;
        mMessage = message;
    }

    @Override
    public String toString() {
        return "GigyaError " + mErrorCode + ": " + mMessage;
    }
}
