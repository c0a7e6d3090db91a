/*
 * Each public method builds an API path, fetches it through get or request, and parses the reply
 * with one shared Gson instance; wrappers such as getProgram and getAudioItem keep only the first
 * item through first. A path travels request, then open, then toServer and escape before the
 * connection opens, and request returns a body only for a 2xx status. Calls block the calling
 * thread, so on Android they must run off the main thread, as getProgramObservable arranges with
 * the io scheduler.
 */
package com.sytenex.radio3.Network;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sytenex.radio3.ParseObjects.Enums.ContentType;
import com.sytenex.radio3.ParseObjects.Estructura.Estructura;
import com.sytenex.radio3.ParseObjects.Gigya.User;
import com.sytenex.radio3.ParseObjects.NowAndNext.NowAndNextItem;
import com.sytenex.radio3.ParseObjects.NowAndNext.NowAndNextRootJson;
import com.sytenex.radio3.ParseObjects.NowPlaying.NowPlaying;
import com.sytenex.radio3.ParseObjects.Notifications.NotificationOpen;
import com.sytenex.radio3.ParseObjects.Parrilla.Parrilla;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.ProgramSearchItem;
import com.sytenex.radio3.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio3.ParseObjects.RtveJson.Season;
import com.sytenex.radio3.ParseObjects.Scraper.ScraperJson;
import com.sytenex.radio3.ParseObjects.Search.Search;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Blocking calls to the content API. Every request goes to the server named by the system
 * property "radio3.server"; absolute URLs keep only their path and query. Failures give null
 * (false for the favourite operations).
 */
public class Calls {

    /**
     * 15 seconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Matches the scheme, "://" and authority at the start of the URL, stopping before the first /
     * ? or #.
     */
    private static final Pattern ORIGIN = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*");
    private static final Gson GSON = new Gson();

    public static String getServerUrl() {
        // The property is read on every call, so changing it redirects later requests without a
        // restart.
        return System.getProperty("radio3.server", "http://127.0.0.1:8765");
    }

    /**
     * "http://any.host/api/x.json?a=1" and "/api/x.json?a=1" both become
     * "<server>/api/x.json?a=1".
     */
    public static String toServer(String url) {
        if (url == null) return null;
        // Trailing slashes are stripped from the server so that joining never doubles them. A
        // relative "api/x.json" gains one slash, giving "<server>/api/x.json", and an empty string
        // gives the bare server.
        String server = getServerUrl().replaceAll("/+$", "");
        Matcher origin = ORIGIN.matcher(url);
        String rest = origin.find() ? url.substring(origin.end()) : url;
        return server + (rest.startsWith("/") || rest.isEmpty() ? "" : "/") + rest;
    }

    public static Estructura getEstructura() {
        return get("/api/estructura.json", Estructura.class);
    }

    public static RtveJson getRtveJson(String url) {
        return isEmpty(url) ? null : get(url, RtveJson.class);
    }

    /**
     * Sets the page parameter of the URL to the given number.
     */
    public static RtveJson getRtveJson(String url, int page) {
        // For example, "/a.json?page=2&sort=x" with page 3 fetches "/a.json?sort=x&page=3".
        return isEmpty(url) ? null : get(withPage(url, page), RtveJson.class);
    }

    public static ScraperJson getScraperJson(String url) {
        return isEmpty(url) ? null : get(url, ScraperJson.class);
    }

    /**
     * The first emission of the feed (the radio's own).
     */
    public static NowAndNextItem getNowAndNext(String url) {
        NowAndNextRootJson root = isEmpty(url) ? null : get(url, NowAndNextRootJson.class);
        // Null when the request fails or the feed has no emissions.
        return root != null && root.getEmisiones() != null && !root.getEmisiones().isEmpty() ? root.getEmisiones().get(0) : null;
    }

    public static NowPlaying getNowPlaying() {
        return get("/api/directo/nowplaying.json", NowPlaying.class);
    }

    /**
     * The server's clock, in the server's zone.
     */
    public static DateTime getDateTime() {
        JsonObject time = get("/api/hora.json", JsonObject.class);
        if (time == null) return null;
        // DateTime takes timestamp as epoch millis, and zona must be a zone id that Joda-Time
        // knows.
        return new DateTime(time.get("timestamp").getAsLong(), DateTimeZone.forID(time.get("zona").getAsString()));
    }

    public static Parrilla getParrilla() {
        return get("/api/parrilla.json", Parrilla.class);
    }

    public static ApiItem getProgram(String programId) {
        // programUrl returns null for an empty id, and getRtveJson then returns null without
        // sending a request.
        return first(getRtveJson(programUrl(programId, ".json")));
    }

    /**
     * Cold observable on the io scheduler; a failed request ends it with an error.
     */
    public static Observable<RtveJson> getProgramObservable(String programId) {
        return Observable.fromCallable(() -> getRtveJson(programUrl(programId, ".json"))).subscribeOn(Schedulers.io());
    }

    public static List<Season> getProgramSeasons(String programId) {
        RtveJson seasons = getRtveJson(programUrl(programId, "/temporadas.json"));
        // Null on failure; otherwise the season items, converted by Season.newListFrom.
        return seasons != null ? Season.newListFrom(seasons.getItems()) : null;
    }

    public static RtveJson getProgramItems(String programId, int page) {
        return getRtveJson(programUrl(programId, "/audios.json"), page);
    }

    public static RtveJson getSeasonItems(String programId, String seasonId, int mediaType, int page, String order) {
        // The URL already holds "?sort=", so withPage appends "&page=N" after it; mediaType
        // chooses the content-type path segment.
        return getRtveJson(programUrl(programId, "/temporadas/" + seasonId + "/" + ContentType.getRtveApiContentTypeFrom(mediaType) + ".json?sort=" + order), page);
    }

    public static ApiItem getAudioItem(String id) {
        return first(getRtveJson("/api/audios/" + id + ".json"));
    }

    public static ApiItem getVideoItem(String id) {
        return first(getRtveJson("/api/videos/" + id + ".json"));
    }

    public static ApiItem getNoticia(String id) {
        return first(getRtveJson("/api/noticias/" + id + ".json"));
    }

    public static RtveJson getFotoGaleria(String galleryId) {
        return getRtveJson("/api/fotogalerias/" + galleryId + ".json");
    }

    public static ApiItem getSubtitles(String subtitleRef) {
        return first(getRtveJson(subtitleRef));
    }

    public static Search getSearch(String url) {
        return isEmpty(url) ? null : get(url, Search.class);
    }

    public static List<ApiItem> getSearchTags(String url) {
        RtveJson tags = getRtveJson(url);
        return tags != null ? tags.getItems() : null;
    }

    /**
     * Audio and video of one programme whose text contains the keyword, published between the two
     * days given as epoch millis (both days included).
     */
    public static RtveJson search(String keyword, String programId, String startMillis, String endMillis) {
        // Only the keyword is encoded; the programme id and the two millis strings go in as given.
        return getRtveJson(programUrl(programId, "/multimedias.json?search=" + encode(keyword) + "&desde=" + startMillis + "&hasta=" + endMillis));
    }

    public static List<ProgramSearchItem> getPrograms(String url) {
        // A TypeToken keeps the generic List element type that a plain class literal would lose.
        Type type = new TypeToken<List<ProgramSearchItem>>() {}.getType();
        return isEmpty(url) ? null : get(url, type);
    }

    /**
     * Reads every page from the given one on, adding the items to the list.
     */
    public static ArrayList<ApiItem> getMyFavorites(User user, int page, ArrayList<ApiItem> favorites) {
        RtveJson json = getRtveJson("/api/favoritos.json?" + userParams(user), page);
        // A failure on any page returns null for the whole call, even though earlier pages were
        // already added to the list.
        if (json == null || json.getPage() == null) return null;
        favorites.addAll(json.getItems());
        // Recurses while page is below totalPages: page 1 of 3 fetches pages 2 and 3, then returns
        // the same list object it was given.
        return page < json.getPage().getTotalPages() ? getMyFavorites(user, page + 1, favorites) : favorites;
    }

    public static boolean addFavorite(User user, String id) {
        // Success means a 2xx reply with a readable body; the body itself is ignored.
        return request("PUT", "/api/favoritos/" + id + ".json?" + userParams(user), null) != null;
    }

    public static boolean delFavorite(User user, String id) {
        return request("DELETE", "/api/favoritos/" + id + ".json?" + userParams(user), null) != null;
    }

    public static void sendCountSubscribeNotification(String status, String os) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("os", os);
        // The result is ignored, so a failed send is silent.
        request("POST", "/api/notificaciones/suscripciones.json", body.toString());
    }

    public static void sendOpenNotification(String notificationId, String backendSendDate, String source) {
        request("POST", "/api/notificaciones/aperturas.json?source=" + encode(source), GSON.toJson(new NotificationOpen(notificationId, backendSendDate)));
    }

    /**
     * The HTTP status of the URL, or -1 when it can't be reached.
     */
    public static int getCodeVideoResolved(String url) {
        HttpURLConnection conn = null;
        try {
            conn = open("HEAD", url);
            // Goes to the configured server like every other request; because redirects are off, a
            // 3xx status is returned as is.
            return conn.getResponseCode();
        } catch (Exception e) {
            return -1;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static String programUrl(String programId, String rest) {
        return isEmpty(programId) ? null : "/api/programas/" + programId + rest;
    }

    private static ApiItem first(RtveJson json) {
        // Null for a failed request or an empty item list.
        return json != null && json.hasItems() ? json.getItems().get(0) : null;
    }

    private static String userParams(User user) {
        // The signature timestamp is appended unencoded, unlike the two values before it.
        return "UID=" + encode(user.getUID()) + "&UIDSignature=" + encode(user.getUIDSignature())
                + "&signatureTimestamp=" + user.getUIDSignatureTimestamp();
    }

    private static String withPage(String url, int page) {
        // The first pattern removes each page parameter along with its trailing &, and the second
        // drops a leftover ? or & at the end. For example, "/a.json?page=2" becomes "/a.json",
        // then "/a.json?page=3".
        String clean = url.replaceAll("([?&])page=[^&#]*&?", "$1").replaceAll("[?&]$", "");
        return clean + (clean.contains("?") ? "&" : "?") + "page=" + page;
    }

    private static <T> T get(String url, Type type) {
        try {
            String json = request("GET", url, null);
            // A Gson parse error is caught below and also gives null.
            return json == null ? null : GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    private static String request(String method, String url, String body) {
        if (isEmpty(url)) return null;
        HttpURLConnection conn = null;
        try {
            conn = open(method, url);
            if (body != null) {
                // Only requests with a body open the output stream; a null body sends no content.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status outside 200 to 299 gives null, including 3xx, because open turns redirect
            // following off.
            if (conn.getResponseCode() / 100 != 2) return null;
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Reads in 8 KB chunks until read returns -1, then decodes the whole body as UTF-8
                // at once, so multibyte characters split across chunks stay intact.
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                return bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Disconnect runs on every path: success, a non-2xx status or an exception.
            if (conn != null) conn.disconnect();
        }
    }

    private static HttpURLConnection open(String method, String url) throws Exception {
        // toServer first swaps in the configured server, then escape percent-encodes raw
        // characters before the URL is parsed.
        HttpURLConnection conn = (HttpURLConnection) new URL(escape(toServer(url))).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setInstanceFollowRedirects(false);
        conn.setRequestProperty("Accept", "application/json");
        return conn;
    }

    /**
     * Percent-encodes what callers leave raw in their URLs (spaces, non-ASCII text).
     */
    private static String escape(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            // Java bytes are signed, so every byte of a multibyte UTF-8 character is negative and
            // caught by b <= ' '. For example, "é" is C3 A9 and becomes "%C3%A9", and a space
            // becomes "%20".
            if (b <= ' ' || b == '"' || b == '<' || b == '>' || b == '`' || b == '{' || b == '}' || b == '|' || b == '\\' || b == '^') {
                // b & 0xff turns the signed byte back into 0 to 255 before it is formatted as two
                // hex digits.
                sb.append(String.format("%%%02X", b & 0xff));
            } else {
                // Other printable ASCII is copied unchanged, so existing %XX escapes and
                // delimiters such as ? and & survive.
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // Trims before encoding and gives an empty string for null; URLEncoder writes spaces
            // as +.
            return value == null ? "" : URLEncoder.encode(value.trim(), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
