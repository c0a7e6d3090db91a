package com.sytenex.radio3.Utils;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONObject;

/**
 * Utilidad para crear el JSONObject de parámetros con información del contenido a reproducir.
 */
public class CastCustomDataUtils {

    /**
     * These key names are what the receiving side reads from customData, so renaming one changes
     * the payload format.
     */
    public static final String ITEM_ID = "ITEM_ID";
    public static final String URL = "URL";
    public static final String VIDEO_TITLE = "VIDEO_TITLE";
    public static final String VIDEO_SUBTITLE = "VIDEO_SUBTITLE";
    public static final String VIDEO_IMAGE = "VIDEO_IMAGE";
    public static final String CAPTIONS_URL = "CAPTIONS_URL";
    public static final String PROGRAM_REF = "PROGRAM_REF";
    public static final String SEASON_ID = "SEASON_ID";
    public static final String MEDIA_TYPE = "MEDIA_TYPE";
    public static final String SAVE_KEEP_WATCHING = "SAVE_KEEP_WATCHING";
    public static final String ANDROID_ID = "ANDROID_ID";

    /**
     * @param context                       Contexto desde el que se obtiene el ANDROID_ID del dispositivo móvil.
     * @param itemId                        Identificador del contenido.
     * @param url                           URL de reproducción.
     * @param multimediaTitle               Título de la reproducción.
     * @param multimediaSubtitle            Subtítulo de la reproducción.
     * @param multimediaImage               Imagen de la reproducción.
     * @param captionsUrl                   URL de subtítulos de la reproducción.
     * @param programRef                    Referencia del programa.
     * @param multimediaSeasonId            Identificador de temporada de la reproducción.
     * @param multimediaType                Tipo de multimedia.
     * @param saveProgressToKeepWatching    Indica si se debe guardar el progreso de reproducción.
     * @return JSONObject de parámetros <b>customData</b> con información del contenido a reproducir. Sino pudiera crearse el
     * JSONObject, se devuelve <b>nulo</b>.
     */
    public static JSONObject getCustomDataJsonObject(Context context, String itemId, String url, String multimediaTitle,
                                                     String multimediaSubtitle, String multimediaImage, String captionsUrl,
                                                     String programRef, String multimediaSeasonId, int multimediaType,
                                                     boolean saveProgressToKeepWatching) {

        try {

            JSONObject jsonObject = new JSONObject();
            // org.json put with a null value removes the key, so null string arguments are left
            // out rather than stored as null.
            jsonObject.put(ITEM_ID, itemId);
            jsonObject.put(URL, url);
            jsonObject.put(VIDEO_TITLE, multimediaTitle);
            jsonObject.put(VIDEO_SUBTITLE, multimediaSubtitle);
            jsonObject.put(VIDEO_IMAGE, multimediaImage);
            jsonObject.put(CAPTIONS_URL, captionsUrl);
            jsonObject.put(PROGRAM_REF, programRef);
            jsonObject.put(SEASON_ID, multimediaSeasonId);
            // Stored as a JSON number and a JSON boolean, not as strings.
            jsonObject.put(MEDIA_TYPE, multimediaType);
            jsonObject.put(SAVE_KEEP_WATCHING, saveProgressToKeepWatching);
            // Adds the device's ANDROID_ID, which needs a non-null context.
            jsonObject.put(ANDROID_ID, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            return jsonObject;

        } catch (Exception e) {
            // Any exception, including a null context, returns null, so callers must handle a null
            // result.
            return null;
        }
    }
}
