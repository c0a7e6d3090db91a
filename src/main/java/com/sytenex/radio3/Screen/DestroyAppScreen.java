/*
 * Shows a closing layout, then after two seconds on the main thread stops audio if it is playing,
 * clears the main-screen reference, stops the audio service and finishes. All of these steps run
 * only when the shared audio binder is set.
 */
package com.sytenex.radio3.Screen;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.sytenex.radio3.Notifications.AudioNotificationUtils;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Storage.Constants;

public class DestroyAppScreen extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.destroy_app_screen);

        // Delay de 2 segundos antes de iniciar el proceso de cierre
        new Handler().postDelayed(() -> {
            // Ejecutamos el cierre en el hilo principal
            runOnUiThread(() -> {
                // With no binder nothing here runs, so the screen stays open.
                if (MediaScreen.AUDIO_SERVICE_BINDER != null) {
                    // The player is released only when it is set to play, and destroy listeners
                    // are told after the release.
                    if (MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady()) {
                        MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().release();
                        MediaScreen.AUDIO_SERVICE_BINDER.notifyDestroyListeners();
                    }

                    Constants.MAIN_SCREEN = null;

                    AudioNotificationUtils.stopAudioService(this);

                    finish();
                }
            });
        }, 2000); // 2 segundos de delay
    }
}
