// Stand-in for the Gigya sign-in SDK (com.gigya.android.sdk) for this project: an account's profile.
package com.gigya.android.sdk.account.models;

public class Profile {

    private final String mNickName;
    private final String mUsername;
    private final String mFirstName;
    private final String mName;
    private final String mPhotoURL;

    public Profile(String nickName, String username, String firstName, String name, String photoURL) {
        mNickName = nickName;
        mUsername = username;
        mFirstName = firstName;
        mName = name;
        mPhotoURL = photoURL;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getName() {
        return mName;
    }

    public String getPhotoURL() {
        return mPhotoURL;
    }
}
