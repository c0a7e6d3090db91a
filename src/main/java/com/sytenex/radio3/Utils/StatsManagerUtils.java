/*
 * Builds analytics payloads and hands them to the StatsManage library as screen views and as
 * events from several sendRFStats variants. Every payload starts from setBaseStatsParameters,
 * which adds the app, the version, Madrid day and time, the device type and content levels from
 * the item's category path. Its string values are then normalized with StringUtils.normalize.
 * sendScreenView records the page name in mLastPageNameSend. Every sendRFStats variant except the
 * season/live one sends nothing until a screen name has been recorded, and that one defaults it to
 * "PORTADA". The payload builders log errors instead of throwing.
 */
package com.sytenex.radio3.Utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.Genero;
import com.sytenex.radio3.ParseObjects.RtveJson.Season;
import com.sytenex.radio3.R;
import com.sytenex.stats.StatsManage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class StatsManagerUtils {
    public static boolean IsConviva = true;
    public static boolean IsUserTracker = true;
    /**
     * Passed unchanged to StatsManage.inicApplication as its configuration array.
     */
    private static boolean[] Configuration = { true, false, false, true, true, false };
    private static boolean IsAdobeEnabled = true;
    private static boolean IsGoogleEnabled = false;
    private static boolean IsComScoreEnabled = false;
    private static boolean AreViewsEnabled = true;
    private static boolean AreEventsEnabled = true;
    private static boolean AreStreamTagsEnabled = false;
    /**
     * Page name used as the base for event payloads. sendScreenView stores it with the
     * "_Radio3APP" suffix, while setScreenName stores whatever it is given.
     */
    private static String mLastPageNameSend;


    public static void initStatsLib(Application application, Context context) {
        String appName = context.getResources().getString(R.string.app_name);
        // The app name resource fills both name arguments, together with the config file name
        // expected by the library.
        StatsManage.inicApplication(application, appName, appName, Configuration, null, null, "ADBMobileConfig.json");
    }

    public static void sendScreenView(Context context, String pageName, ApiItem itemData) {
        try {
            HashMap<String, Object> data = new HashMap<>();
            // "Home" becomes "Home_Radio3APP" for the screen call and mLastPageNameSend, while
            // setBaseStatsParameters strips the suffix again for screenName. A null pageName makes
            // setBaseStatsParameters throw, so the catch logs it and nothing is sent.
            if (pageName != null) {
                pageName = pageName + "_Radio3APP";
            }
            setBaseStatsParameters(context, data, pageName, itemData == null ? null : itemData.getStatsCategories());
            data.put("event", "event1");
            // Run again so the "event" value added after the base fields is normalized too.
            normalizeFields(data);
            sendCustomScreen(context, pageName, data);
            // Updated only after the send call returns, so events refer to the last screen
            // actually reported.
            mLastPageNameSend = pageName;
        } catch (Exception ex) {
            LogUtils.e("Error al enviar la estadistica", ex.getMessage());
        }
    }

    public static void sendCustomScreen(Context context, String pageName, HashMap<String, Object> data) {
        // The page name is normalized here because normalizeFields only touches map values.
        StatsManage.sendCustomScreen(context, StringUtils.normalize(pageName), data);
    }

    public static void sendEvent(String nameEvent, HashMap<String, Object> data) {
        // No catch here; callers outside this class must handle library exceptions themselves.
        StatsManage.sendEvent(nameEvent, data);
    }

    /**
     * Fills data in place. A missing package info leaves appVersion as an empty string, and a null
     * pageName throws at the screenName line.
     */
    private static void setBaseStatsParameters(Context context, HashMap<String, Object> data, String pageName, String categories) {
        String versionName = "";
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
        }
        if (pInfo != null) {
            versionName = pInfo.versionName;
        }

        // Time fields use the Madrid zone whatever the device zone is: a Spanish weekday name, a
        // two-digit hour, and hour:minute.
        DateTime now = DateTime.now(DateTimeZone.forTimeZone(TimeZone.getTimeZone("Europe/Madrid")));
        data.put("appName", "Radio3");
        data.put("appVersion", versionName);
        data.put("screenName", pageName.replace("_Radio3APP",""));
        data.put("canal", "Radio");
        data.put("activoNombre", "RTVE");
        data.put("activoTipo", "APP");
        data.put("diaSemana", now.dayOfWeek().getAsText(new Locale("es", "ES")));
        data.put("hora", now.toString("HH"));
        data.put("horaCompleta", now.toString("HH:mm"));
        data.put("plataformaDispositivo", DeviceUtils.isTablet(context) ? "Android Tablet" : "Android Movil");
        data.put("contenidoNivel1", "Radio");
        if (categories != null) {
            // The category path is split on "/", channel-level names are removed, and the rest are
            // numbered from 2 because level 1 is fixed to "Radio". "Radio/Musica/Rock" gives
            // contenidoNivel2=Musica and contenidoNivel3=Rock. A leading "/" leaves an empty first
            // part that becomes level 2.
            String[] parts = categories.split("/");
            if (parts.length > 0) {
                parts = org.apache.commons.lang3.ArrayUtils.removeAllOccurences(parts, "Televisi\u00f3n");
                parts = org.apache.commons.lang3.ArrayUtils.removeAllOccurences(parts, "Radio");
                parts = org.apache.commons.lang3.ArrayUtils.removeAllOccurences(parts, "Television");
                for (int i = 0; i < parts.length; i++) {
                    data.put("contenidoNivel" + (i + 2), parts[i]);
                }
            }
        }
        normalizeFields(data);
    }

    /**
     * Replacing the value of an existing key is not a structural change to a HashMap, so updating
     * entries while iterating does not break the iterator. Null and non-String values, such as the
     * numeric durations, are left as they are.
     */
    private static void normalizeFields(HashMap<String, Object> data){
        Iterator<Map.Entry<String, Object>> it = data.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            if(entry.getValue() != null){
                if(entry.getValue() instanceof String){
                    String value = (String) entry.getValue();
                    value = StringUtils.normalize(value);
                    data.put(entry.getKey(),value);
                }
            }
        }
    }

    /**
     * Sends only after a screen view has been recorded. Durations are divided by 1000 with integer
     * division and sent only when positive; a durationVideo of 90500 gives 90.
     */
    public static void sendRFStats(Context context, ApiItem video, Season season, int durationVideo, String typeEvent) {
        try {
            if (mLastPageNameSend != null) {
                HashMap<String, Object> data = new HashMap<>();
                setBaseStatsParameters(context, data, mLastPageNameSend, video != null ? video.getStatsCategories() : null);
                data.put("videoNombre", video.getLongTitle());
                data.put("tipoContenido", video.getContentType());
                if (video.getGeneros() != null && !video.getGeneros().isEmpty()) {
                    Genero genero = video.getGeneros().get(0);
                    data.put("serieGenero", genero.getGeneroInf());
                }
                if (video.getProgramInfo() != null) {
                    data.put("serieNombre", video.getProgramInfo().getTitle());
                    data.put("cadenaTVERNE", video.getProgramInfo().getChannelPermalink());
                }
                if (season != null && season.getTitle() != null) {
                    data.put("serieTemporada", season.getTitle());
                }
                data.put("serieCapitulo", video.getEpisode());
                data.put("embebido", "no");
                data.put("videoUrl", video.getUri());
                if(video.getDuration() > 0) {
                    data.put("videoDuracion", video.getDuration() / 1000);
                }
                if (video.getContentType() != null) {
                    // With a non-null content type, anything other than "audio" is labelled "video
                    // vod".
                    data.put("videoTipo", video.getContentType().equals("audio") ? "audio vod" : "video vod");
                }
                if (video.getType() != null && video.getType().getName() != null) {
                    data.put("tipoVideo", video.getType().getName());
                }
                if(durationVideo > 0) {
                    data.put("duracionReproduccion", durationVideo / 1000);
                }
                normalizeFields(data);
                sendEvent(typeEvent, data);
            }
        } catch (Exception ex) {
            LogUtils.e("Error al enviar la estadistica cuyo evento es " + typeEvent, ex.getMessage());
        }
    }

    /**
     * The pageName added after the base normalization is sent as formatted, because this variant
     * does not run normalizeFields again.
     */
    public static void sendRFStats(Context context, String typeEvent, ApiItem item) {
        try {
            if (mLastPageNameSend != null) {
                HashMap<String, Object> data = new HashMap<>();
                setBaseStatsParameters(context, data, mLastPageNameSend, item.getStatsCategories());
                // The stored page name is formatted into the doraimon_pantalla string template.
                data.put("pageName", String.format(context.getString(R.string.doraimon_pantalla), mLastPageNameSend));
                sendEvent(typeEvent, data);
            }
        } catch (Exception ex) {
            LogUtils.e("Error al enviar la estadistica cuyo evento es " + typeEvent, ex.getMessage());
        }
    }

    public static void sendRFStats(Context context, String textSearch, String typeEvent) {
        try {
            if (mLastPageNameSend != null) {
                HashMap<String, Object> data = new HashMap<>();
                setBaseStatsParameters(context, data, mLastPageNameSend, null);
                data.put("pageName", String.format(context.getString(R.string.doraimon_pantalla), mLastPageNameSend));
                // The search phrase is normalized along with the other string fields.
                data.put("fraseBusqueda", textSearch);
                normalizeFields(data);
                sendEvent(typeEvent, data);
            }
        } catch (Exception ex) {
            LogUtils.e("Error al enviar la estadistica cuyo evento es " + typeEvent, ex.getMessage());
        }
    }

    /**
     * Describes a live stream: tipoContenido and videoTipo are fixed to video live values, and the
     * channel name comes from the item's asset when present.
     */
    public static void sendRFStats(Context context, ApiItem item, String typeEvent, String streamUrl) {
        try {
            if (mLastPageNameSend != null) {
                HashMap<String, Object> data = new HashMap<>();
                setBaseStatsParameters(context, data, mLastPageNameSend, item.getStatsCategories());
                data.put("pageName", String.format(context.getString(R.string.doraimon_pantalla), mLastPageNameSend));
                data.put("tipoContenido", "video");
                if (item.getAsset() != null && item.getAsset().getName() != null) {
                    data.put("cadenaTVERNE", item.getAsset().getName());
                    data.put("videoNombre", "Retransmisi\u00f3n en directo - " + item.getAsset().getName());
                }
                data.put("embebido", "no");
                data.put("serieNombre", "Retransmision en directo");
                data.put("videoUrl", streamUrl);
                data.put("videoTipo", "video directo");
                normalizeFields(data);
                sendEvent(typeEvent, data);
            }
        } catch (Exception ex) {
            LogUtils.e("Error al enviar la estadistica cuyo evento es " + typeEvent, ex.getMessage());
        }
    }

    public static void sendRFStats(Context context, ApiItem item, Season season, String typeEvent) {
        // Delegates with live set to false, so videoTipo takes the on-demand labels.
        sendRFStats(context, item, season, typeEvent, false);
    }

    public static void sendRFStats(Context context, ApiItem item, Season season, String typeEvent, boolean live) {
        try {
            // Unlike the other variants, this one stores a default page name, so later guarded
            // events also pass their check.
            if (mLastPageNameSend == null) {
                mLastPageNameSend = "PORTADA";
            }
            HashMap<String, Object> data = new HashMap<>();
            setBaseStatsParameters(context, data, mLastPageNameSend, item != null ? item.getStatsCategories() : null);
            data.put("pageName", String.format(context.getString(R.string.doraimon_pantalla), mLastPageNameSend));
            data.put("videoNombre", item.getLongTitle());
            data.put("tipoContenido", item.getContentType());
            if (item.getGeneros() != null && !item.getGeneros().isEmpty()) {
                Genero genero = item.getGeneros().get(0);
                data.put("serieGenero", genero.getGeneroInf());
            }
            if (item.getProgramInfo() != null) {
                data.put("serieNombre", item.getProgramInfo().getTitle());
                data.put("cadenaTVERNE", item.getProgramInfo().getChannelPermalink());
            }
            if (season != null && season.getTitle() != null) {
                data.put("serieTemporada", season.getTitle());
            }
            data.put("serieCapitulo", item.getEpisode());
            data.put("embebido", "no");
            data.put("videoUrl", item.getUri());
            // videoDuracion is always sent here, including 0, unlike the guarded positive check in
            // the first variant.
            data.put("videoDuracion", item.getDuration() / 1000);
            // A content type other than "video", including null, is labelled audio; live chooses
            // "directo" over "vod".
            if (live) {
                data.put("videoTipo", (item.getContentType() != null && item.getContentType().equals("video")) ? "video directo" : "audio directo");
            } else {
                data.put("videoTipo", (item.getContentType() != null && item.getContentType().equals("video")) ? "video vod" : "audio vod");
            }
            if (item.getType() != null && item.getType().getName() != null) {
                data.put("tipoVideo", item.getType().getName());
            }
            normalizeFields(data);
            sendEvent(typeEvent, data);
        } catch (Exception ex) {
            LogUtils.e("Error al enviar la estadistica cuyo evento es " + typeEvent, ex.getMessage());
        }
    }

    public static void setScreenName(String screenName) {
        // Stored as given. setBaseStatsParameters strips the suffix either way, but the pageName
        // template receives the raw value.
        mLastPageNameSend = screenName;
    }
}
