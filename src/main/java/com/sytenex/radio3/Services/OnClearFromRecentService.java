/*
 * Tears the app down when its task is swiped away from recent apps. onTaskRemoved releases the
 * shared player only if it is set to play, clears the static screen state in Constants, stops the
 * audio service, cancels every notification and PRDownloader download, then stops itself.
 * START_NOT_STICKY keeps Android from recreating it after being killed.
 */
package com.sytenex.radio3.Services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.downloader.PRDownloader;
import com.sytenex.radio3.Notifications.AudioNotificationUtils;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Storage.Constants;

/**
 * Serivicio que elimina el servicio, las notificaciones de audio, etc. cuando se cierra de forma completa la aplicación.
 */
public class OnClearFromRecentService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if(MediaScreen.AUDIO_SERVICE_BINDER != null && MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady()){
            MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().release();
        }

        Constants.MAIN_SCREEN = null;
        Constants.IS_VIDEO_SCREEN_IN_FRONT = false;
        AudioNotificationUtils.stopAudioService(this);

        NotificationManager myNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (myNotificationManager != null) {
            myNotificationManager.cancelAll();
        }
        PRDownloader.cancelAll();
        stopSelf();
        // Ending the process also drops static fields such as MediaScreen.AUDIO_SERVICE_BINDER, so
        // the next launch starts from empty state.
        System.exit(0);
    }
}
