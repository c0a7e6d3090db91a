/*
 * Loads the bundled structure definition from the APK assets and maps it with Gson into an
 * Estructura object.
 */
package com.sytenex.radio3.Utils;

import android.app.Activity;

import com.google.gson.Gson;
import com.sytenex.radio3.ParseObjects.Estructura.Estructura;

import java.io.InputStream;

/**
 * Utilidad para la consulta del JSON de la Estructura local.
 */
public class EstructuraUtils {

    public static Estructura loadEstructuraFromAsset(Activity activity) {

        String json;

        try {

            InputStream is = activity.getAssets().open("estructura_local.json");
            // The whole asset is read into one buffer sized by available(), decoded as UTF-8 and
            // mapped by Gson. Any exception, such as a missing asset or malformed JSON, makes the
            // method return null.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");

            Gson gson = new Gson();
            return gson.fromJson(json, Estructura.class);

        } catch (Exception ex) {
            return null;
        }
    }
}
