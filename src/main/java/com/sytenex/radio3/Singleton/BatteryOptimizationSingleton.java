package com.sytenex.radio3.Singleton;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.sytenex.radio3.R;

/**
 * Clase singleton para interactuar con la optimización de batería,
 * de cara al funcionamiento en segundo plano
 */
public class BatteryOptimizationSingleton {

    /**
     * Instancia de esta clase
     */
    private static BatteryOptimizationSingleton mInstance;

    /**
     * Flag que indica si se está preguntando o no
     */
    private boolean isAsking = false;

    /**
     * Método para obtener la instancia de esta clase
     */
    public static BatteryOptimizationSingleton getInstance() {
        if (mInstance == null)
            mInstance = new BatteryOptimizationSingleton();
        return mInstance;
    }

    /**
     * Método para preguntar al usuario, si hace falta, que desactive
     * la optimización de batería
     */
    public void ask(Context context) {
        // Any failure here, such as a context that cannot show a dialog, is swallowed so asking
        // cannot crash the caller.
        try{
            if(!isAsking) {
                // The flag is set before the checks, so even a call that shows no dialog makes
                // later calls on this instance do nothing.
                isAsking = true;
                // isIgnoringBatteryOptimizations exists only from API 23, so older devices skip
                // the prompt.
                if(Build.VERSION.SDK_INT>=23) {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    // The dialog appears only while the app is still subject to optimization. A
                    // null PowerManager skips it.
                    if (pm != null && !pm.isIgnoringBatteryOptimizations(context.getPackageName())) {
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.alert)
                                .setMessage(R.string.activate_optimization)
                                .setCancelable(false)
                                .setPositiveButton(R.string.accept, (dialog, which) -> {
                                    try {
                                        Intent intent = new Intent();
                                        // This opens the general optimization list rather than a
                                        // request for this app, so the user has to find the app
                                        // there.
                                        intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                                        context.startActivity(intent);
                                    } catch (Exception ignored) {
                                    }
                                })
                                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                                }).show();
                    }
                }

            }
        }catch (Exception e){}

    }




}
