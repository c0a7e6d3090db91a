// Stand-in for the Gigya sign-in SDK (com.gigya.android.sdk) for this project. No sign-in service
// is reached: showing the login screen-set signs in one local account at once (UID kept in
// SharedPreferences, so the same user comes back after a logout), the session lasts until
// logout(), and accounts.getAccountInfo answers the UID with a signature
// (UIDSignature = Base64 of SHA-1 of "<signatureTimestamp>_<UID>", timestamp in seconds).
// Callbacks arrive on the main thread. In the Application: Gigya.setApplication(this).
package com.gigya.android.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.account.models.Profile;
import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.session.SessionInfo;
import com.gigya.android.sdk.ui.plugin.GigyaPluginEvent;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Gigya<T extends GigyaAccount> {

    private static final String LOGIN_SCREEN_SET = "RTVE-RegistrationLogin-mobile";
    private static final String PROFILE_SCREEN_SET = "RTVE-ProfileUpdate";
    private static final String PREFERENCES = "gigya_standin";
    private static final String KEY_UID = "uid";
    private static final String KEY_SESSION = "session_token";
    private static final String LOCAL_NAME = "Oyente";

    private static Gigya<? extends GigyaAccount> mInstance;

    private final SharedPreferences mPreferences;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Gigya(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized void setApplication(Application application) {
        mInstance = new Gigya<>(application);
    }

    /**
     * The instance made by setApplication; accounts are always GigyaAccount here.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <V extends GigyaAccount> Gigya<V> getInstance(Class<V> accountScheme) {
        if (mInstance == null) throw new IllegalStateException("Gigya.setApplication(Application) has not been called");
        // accountScheme is ignored and the one instance is only cast, while the SDK builds its
        // accounts from that scheme.
        return (Gigya<V>) mInstance;
    }

    /**
     * The instance made by setApplication, or null before it.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <V extends GigyaAccount> Gigya<V> getInstance() {
        return (Gigya<V>) mInstance;
    }

    /**
     * The current session, or null when signed out.
     */
    public SessionInfo getSession() {
        String token = mPreferences.getString(KEY_SESSION, null);
        return token == null ? null : new SessionInfo(token);
    }

    /**
     * fullScreen and params are ignored and no screen appears: the login set signs in at once,
     * where the SDK shows the screen-set in a web view.
     */
    public void showScreenSet(String screenSet, boolean fullScreen, Map<String, Object> params, GigyaPluginCallback<T> callback) {
        if (LOGIN_SCREEN_SET.equals(screenSet)) {
            if (getSession() == null) {
                String uid = mPreferences.getString(KEY_UID, null);
                if (uid == null) uid = UUID.randomUUID().toString().replace("-", "");
                mPreferences.edit().putString(KEY_UID, uid).putString(KEY_SESSION, UUID.randomUUID().toString()).apply();
            }
            T account = currentAccount();
            mMainHandler.post(() -> {
                callback.onLogin(account);
                callback.onHide(new GigyaPluginEvent("hide"), "finished");
            });
        } else if (PROFILE_SCREEN_SET.equals(screenSet) && getSession() != null) {
            mMainHandler.post(() -> callback.onHide(new GigyaPluginEvent("hide"), "canceled"));
        } else {
            mMainHandler.post(() -> callback.onError(new GigyaPluginEvent("error")));
        }
    }

    /**
     * invalidateCache is ignored; the account is always built locally and never fetched from the
     * service.
     */
    public void getAccount(boolean invalidateCache, GigyaCallback<T> callback) {
        if (getSession() != null) {
            T account = currentAccount();
            mMainHandler.post(() -> callback.onSuccess(account));
        } else {
            mMainHandler.post(() -> callback.onError(notLoggedIn()));
        }
    }

    /**
     * Only accounts.getAccountInfo is answered: UID, UIDSignature and signatureTimestamp.
     */
    public void send(String api, Map<String, Object> params, GigyaCallback<GigyaApiResponse> callback) {
        if (!"accounts.getAccountInfo".equals(api)) {
            mMainHandler.post(() -> callback.onError(new GigyaError(400, api + " is not answered here")));
        } else if (getSession() == null) {
            mMainHandler.post(() -> callback.onError(notLoggedIn()));
        } else {
            String uid = mPreferences.getString(KEY_UID, null);
            long timestamp = System.currentTimeMillis() / 1000;
            Map<String, Object> fields = new HashMap<>();
            fields.put("UID", uid);
            // This is plain SHA-1 with no key, unlike the service, which signs with HMAC-SHA1 and
            // the partner secret.
            fields.put("UIDSignature", signature(timestamp + "_" + uid));
            fields.put("signatureTimestamp", timestamp);
            GigyaApiResponse response = new GigyaApiResponse(fields);
            mMainHandler.post(() -> callback.onSuccess(response));
        }
    }

    public void logout() {
        mPreferences.edit().remove(KEY_SESSION).apply();
    }

    @SuppressWarnings("unchecked")
    private T currentAccount() {
        Profile profile = new Profile(LOCAL_NAME, null, LOCAL_NAME, null, null);
        return (T) new GigyaAccount(mPreferences.getString(KEY_UID, null), profile);
    }

    private static GigyaError notLoggedIn() {
        return new GigyaError(401, "Not logged in");
    }

    private static String signature(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
