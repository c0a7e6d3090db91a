/*
 * Holds a user ID, its signature and the signature timestamp. The setters store raw strings, but
 * the two string getters return them Base64-encoded rather than as stored.
 */
package com.sytenex.radio3.ParseObjects.Gigya;

import android.util.Base64;

public class User {
    private String mUID;

    private String mUIDSignature;

    private long mUIDSignatureTimestamp;

    /**
     * Encodes the platform-default-charset bytes of the stored ID with Base64.DEFAULT, which ends
     * the output with a line break, and returns null when unset; for example "ab" gives "YWI="
     * plus a newline.
     */
    public String getUID() {
        String uid = null;

        if (mUID != null) {
            byte[] data = mUID.getBytes();
            uid =  Base64.encodeToString(data, Base64.DEFAULT);
        }

        return uid;
    }

    public void setUID(String UID) {
        this.mUID = UID;
    }

    /**
     * Uses the same encoding and null rule as getUID.
     */
    public String getUIDSignature() {
        String uidSignature = null;

        if (mUIDSignature != null) {
            byte[] data = mUIDSignature.getBytes();
            uidSignature = Base64.encodeToString(data, Base64.DEFAULT);
        }

        return uidSignature;
    }

    public void setUIDSignature(String UIDSignature) {
        this.mUIDSignature = UIDSignature;
    }

    public long getUIDSignatureTimestamp() {
        return mUIDSignatureTimestamp;
    }

    public void setUIDSignatureTimestamp(long UIDSignatureTimestamp) {
        this.mUIDSignatureTimestamp = UIDSignatureTimestamp;
    }
}
