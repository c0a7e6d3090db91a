package com.sytenex.radio3.Utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sytenex.radio3.Screen.DestroyAppScreen;
import com.sytenex.radio3.Storage.PreferencesManager;

import org.joda.time.DateTime;

/**
 * The sleep timer. Its end time is stored as an ISO date under "rtve.rtve.radio3.timer"; when it
 * is reached, the stored time is removed and DestroyAppScreen, in place of the app's screens,
 * stops playback and closes the app.
 */
public class TemporizatorUtils {

    private static final String TIMER_KEY = "rtve.rtve.radio3.timer";

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Runnable mPendingTimer;

    /**
     * Cancels any scheduled stop and schedules one for the stored end time, if there is one. A
     * time already past (or unreadable) is removed without stopping anything.
     */
    public static void checkTemporizatorStatus(Context context) {
        if (mPendingTimer != null) {
            HANDLER.removeCallbacks(mPendingTimer);
            mPendingTimer = null;
        }

        String timerDate = PreferencesManager.getString(TIMER_KEY, null);
        if (timerDate == null) return;

        long delay;
        try {
            delay = new DateTime(timerDate).getMillis() - DateTime.now().getMillis();
        } catch (Exception e) {
            delay = -1;
        }
        if (delay <= 0) {
            PreferencesManager.removeString(TIMER_KEY);
            return;
        }

        Context appContext = context.getApplicationContext();
        mPendingTimer = () -> {
            mPendingTimer = null;
            PreferencesManager.removeString(TIMER_KEY);
            Intent intent = new Intent(appContext, DestroyAppScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            appContext.startActivity(intent);
        };
        HANDLER.postDelayed(mPendingTimer, delay);
    }
}
