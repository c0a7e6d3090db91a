/*
 * Startup activity that decides whether to show itself, reports notification subscription and
 * notification opens, then loads the app's Estructura configuration and hands off to the next
 * screen. afterViews runs first, once the layout is set, with the notification fields already
 * filled from intent extras by SplashScreen_. It waits 2.5 s and then calls sync, which
 * SplashScreen_ runs on a background thread. sync fills MemoryStorage from the network, from the
 * Storo cache or from a bundled asset. It ends in postSync or postNoInternet, which SplashScreen_
 * runs on the UI thread, and these open the next screen or an alert dialog.
 */
package com.sytenex.radio3.Screen;

import android.content.Intent;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.Estructura.Estructura;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Services.OnClearFromRecentService;
import com.sytenex.radio3.Storage.Constants;
import com.sytenex.radio3.Storage.MemoryStorage;
import com.sytenex.radio3.Storage.PreferencesManager;
import com.sytenex.radio3.Utils.EstructuraUtils;
import com.sytenex.radio3.Utils.GooglePlayServicesUtils;
import com.sytenex.radio3.Utils.InternetUtils;
import com.sytenex.radio3.Utils.PodcastUtils;
import com.sytenex.radio3.Utils.TemporizatorUtils;

import st.lowlevel.storo.Storo;

public class SplashScreen extends AppCompatActivity {

    /**
     * The audio and video items are forwarded unchanged to the next screen. The three strings
     * below are reported as a notification open only when all of them are non-null.
     */
    public ApiItem mNotificationAudio;
    public ApiItem mNotificationVideo;
    public String mNotificationId;
    public String mNotificationBackendSendState;
    public String mNotificationSource;
    private FirebaseAnalytics mFirebaseAnalytics;

    public void afterViews() {
        // Launched again from the launcher while the app is already running
        if(!isTaskRoot()) {
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)) {
                if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        MediaScreen.isRegisterReceiver =false;
        PodcastUtils.checkExistenceOfPodcast(this);

        try {
            startService(new Intent(getBaseContext(), OnClearFromRecentService.class));
        } catch (Exception e) {
        }

        // Everything after this (reporting, the delayed sync and the timer check) runs only when
        // checkPlayServices returns true; otherwise nothing is scheduled and the splash stays
        // open.
        if (GooglePlayServicesUtils.checkPlayServices(this)) {
            boolean isNotificationCountSent = PreferencesManager.getBoolean("com.sytenex.radio.is_send_notification_count", false);

            // The subscription is counted at most once: it is sent when notifications are enabled
            // (default true), not yet sent and the device is online. Being online with
            // notifications disabled also sets the flag, so a later re-enable is never counted.
            // Offline leaves the flag false, and the check is retried on the next launch.
            if (PreferencesManager.getBoolean("com.sytenex.radio3.config_receive_notificacions", true) && !isNotificationCountSent && InternetUtils.checkInternet(this)){
                sendCountSuscribeNotification("subscribe", "android");
                PreferencesManager.setBoolean("com.sytenex.radio.is_send_notification_count", true);
            } else if (InternetUtils.checkInternet(this)) {
                PreferencesManager.setBoolean("com.sytenex.radio.is_send_notification_count", true);
            }

            if (mNotificationId != null && mNotificationBackendSendState != null && mNotificationSource != null) {
                sendOpenNotification(mNotificationId, mNotificationBackendSendState, mNotificationSource);
            }

            showImageAnimation();
            TemporizatorUtils.checkTemporizatorStatus(this);
        }
    }

    private void showImageAnimation() {
        // The Handler is created on the main thread, so the runnable fires there after 2500 ms.
        // sync is then handed to the background by the subclass.
        new Handler().postDelayed(() -> {
            runOnUiThread(() -> sync());
        }, 2500);
    }

    /**
     * The fallback order is a fresh network copy (also cached in Storo), then the previously
     * cached copy, then the bundled asset (also cached), then postSync(false). With no connection
     * it goes to postNoInternet even if a cached copy exists, because the connection check comes
     * first.
     */
    public void sync() {
        Estructura estructuraPrevia = Storo.get("com.sytenex.radio3.estructura", Estructura.class).execute();
        if (InternetUtils.checkInternet(this, false)) {
            Estructura estructura = Calls.getEstructura();

            if (estructura != null) {
                MemoryStorage.setEstructura(estructura);
                Storo.put("com.sytenex.radio3.estructura", estructura).execute();
                postSync(true);
            } else {
                if (estructuraPrevia != null) {
                    MemoryStorage.setEstructura(estructuraPrevia);
                    postSync(true);
                } else {
                    estructura = EstructuraUtils.loadEstructuraFromAsset(this);

                    if (estructura != null) {
                        MemoryStorage.setEstructura(estructura);
                        Storo.put("com.sytenex.radio3.estructura", estructura).execute();
                        postSync(true);
                    } else {
                        postSync(false);
                    }
                }
            }
        } else {
            postNoInternet();
        }
    }

    public void postNoInternet() {
        if(!isDestroyed()) {
            // Non-cancelable, so the only way out is Accept, which opens the downloads screen in
            // no-internet mode and closes the splash.
            new MaterialDialog.Builder(this).title(R.string.alert)
                    .cancelable(false)
                    .content(R.string.no_internet_go_podcast)
                    .positiveText(R.string.accept)
                    .onPositive((dialog, which) -> {
                        DownloadsScreen_.intent(this).mNoInternetCreate(true).start();
                        finish();
                    })
                    .show();
        }
    }

    public void postSync(boolean correcto) {
        // Runs after the delay and a background fetch, so the activity may already be destroyed;
        // a turned screen's new instance syncs on its own.
        if (isDestroyed()) return;
        // A false result still proceeds if MemoryStorage already holds an Estructura from earlier
        // in this process. The error dialog appears only when none is available at all.
        if (!correcto && MemoryStorage.getEstructura() == null) {
            new MaterialDialog.Builder(this).title(R.string.alert)
                    .cancelable(false)
                    .content(R.string.error_get_estructura)
                    .positiveText(R.string.accept)
                    .onPositive((dialog, which) -> finish())
                    .show();
        } else {
            boolean isShowBannerPuntua =(MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getBannerPuntua() != null &&
                    MemoryStorage.getEstructura().getBannerPuntua().isActive());
            if(isShowBannerPuntua){
                // The launch counter starts at 1 and grows only while the rating banner is active.
                // For example, if the stored value is 1, this launch stores 2, and the check below
                // compares 2 against TIMES_TO_SHOW_MARK_APP.
                int launchCount = PreferencesManager.getInt("com.sytenex.radio3.app_execution_succesdull", 1);
                PreferencesManager.setInt("com.sytenex.radio3.app_execution_succesdull",  ++launchCount);
            }

            // The counter is read again after the increment, so the new value decides between the
            // rating screen and the main screen. Both screens receive the same notification items.
            if(Constants.TIMES_TO_SHOW_MARK_APP.contains(PreferencesManager.getInt("com.sytenex.radio3.app_execution_succesdull", 1))) {
                MarkAppActivity_.intent(this)
                        .extra("com.sytenex.radio3.audio_notification_item", mNotificationAudio)
                        .extra("com.sytenex.radio3.video_notification_item", mNotificationVideo)
                        .start();
            } else {
                MainScreen_.intent(this)
                        .extra("com.sytenex.radio3.audio_notification_item", mNotificationAudio)
                        .extra("com.sytenex.radio3.video_notification_item", mNotificationVideo)
                        .start();
            }
            // Finishing removes the splash from the back stack, so Back from the next screen does
            // not return here.
            finish();
        }
    }

    /**
     * Runs on a background thread through SplashScreen_ because Calls performs the network request
     * directly.
     */
    public void sendCountSuscribeNotification(String subscribed, String device) {
        Calls.sendCountSubscribeNotification(subscribed, device);
    }

    public void sendOpenNotification(String notificationId, String backendSendDate, String notificationSource) {
        Calls.sendOpenNotification(notificationId, backendSendDate, notificationSource);
    }
}
