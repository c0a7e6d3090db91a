/*
 * Wraps one private SharedPreferences file behind static getters and setters, opened from the
 * application context in init. Every accessor uses mPrefs directly, so any call before init throws
 * a NullPointerException. Writes use apply, which updates memory at once and saves to disk in the
 * background.
 */
package com.sytenex.radio3.Storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's SharedPreferences. Radio3App calls init before anything reads them.
 */
public class PreferencesManager {

    private static final String PREFERENCES_NAME = "com.sytenex.radio3.preferences";

    private static SharedPreferences mPrefs;

    public static void init(Context context) {
        // Using the application context means this static field never holds an activity.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs() {
        return mPrefs;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    /**
     * Removes whatever type is stored under the key, not only strings.
     */
    public static void removeString(String key) {
        mPrefs.edit().remove(key).apply();
    }
}
