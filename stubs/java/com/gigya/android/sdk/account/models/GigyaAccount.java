// Stand-in for the Gigya sign-in SDK (com.gigya.android.sdk) for this project: the signed-in account.
package com.gigya.android.sdk.account.models;

public class GigyaAccount {

    private final String mUID;
    private final Profile mProfile;

    public GigyaAccount(String UID, Profile profile) {
        mUID = UID;
        mProfile = profile;
    }

    public String getUID() {
        return mUID;
    }

    public Profile getProfile() {
        return mProfile;
    }
}
