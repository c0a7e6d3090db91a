/*
 * Application subclass that starts shared services once per process in onCreate, then hands out
 * one database session and a reference to the current MediaScreen to the screens.
 */
package com.sytenex.radio3;

import android.app.Application;

import com.downloader.PRDownloader;
import com.gigya.android.sdk.Gigya;
import com.gigya.android.sdk.account.models.GigyaAccount;
import com.sytenex.radio3.Database.Tables.DaoMaster;
import com.sytenex.radio3.Database.Tables.DaoSession;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Storage.PreferencesManager;
import com.sytenex.radio3.Utils.StatsManagerUtils;

import st.lowlevel.storo.StoroBuilder;

/**
 * Sets up what the screens use without starting it: preferences, the database, the object cache,
 * the downloader, sign-in and stats. Also tracks the MediaScreen in front.
 */
public class Radio3App extends Application {

    private static final String DATABASE_NAME = "radio3-db";
    /**
     * 8 * 1024 * 1024 = 8,388,608 bytes, the size given to Storo's object cache.
     */
    private static final long STORO_CACHE_SIZE = 8 * 1024 * 1024;

    private DaoSession mDaoSession;
    private MediaScreen mCurrentActivity;

    @Override
    public void onCreate() {
        super.onCreate();

        PreferencesManager.init(this);

        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DATABASE_NAME);
        // One DAO session is opened on a writable database at start-up and shared through
        // getDaoSession for the life of the process.
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();

        StoroBuilder.configure(STORO_CACHE_SIZE).setDefaultCacheDirectory(this).initialize();
        PRDownloader.initialize(getApplicationContext());

        // The application is handed to Gigya before the instance is created, with GigyaAccount as
        // its account model.
        Gigya.setApplication(this);
        Gigya.getInstance(GigyaAccount.class);

        StatsManagerUtils.initStatsLib(this, this);
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    public MediaScreen getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Stores whatever MediaScreen the caller passes, null included; getCurrentActivity returns it
     * as is.
     */
    public void setCurrentActivity(MediaScreen currentActivity) {
        mCurrentActivity = currentActivity;
    }
}
