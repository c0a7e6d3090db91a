/*
 * Builds image URLs for a remote resizing service by joining an image id or path with w, h, crop
 * and cut query parameters. A path segment picks the kind of content: i, im, v, a, n, p or l. No
 * builder encodes its arguments, so each value goes into the URL exactly as passed. Two helpers do
 * other work. One downloads an image over HTTP and decodes it into a Bitmap. The other reads the
 * screen width in pixels from an activity's default display.
 */
package com.sytenex.radio3.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class ImageUtils {

    /**
     * Passes the whole image reference in the i query parameter instead of the path, with crop=no
     * and i last; for example, ("x.jpg", 300, 200) gives "...?w=300&h=200&crop=no&o=yes&i=x.jpg".
     */
    public static String getUrlResizerWithoutCrop(String image, int w, int h){
        return "http://img.imagehost.example/i/?w=" + w + "&h=" + h + "&crop=no&o=yes&i=" + image;
    }

    /**
     * Same as the three-argument form, with the cut value placed before i.
     */
    public static String getUrlResizerWithoutCrop(String image, int w, int h, String cut){
        return "http://img.imagehost.example/i/?w=" + w + "&h=" + h + "&crop=no&o=yes&cut=" + cut + "&i=" + image;
    }

    /**
     * Puts the id in the path under /im/ and asks for crop=si; the two-argument overload below
     * leaves out h.
     */
    public static String getImageUrlResizerWithCrop(String idImage, int w, int h){
        return "http://img.imagehost.example/im/" + idImage + "?w=" + w + "&h=" + h + "&crop=si";
    }

    public static String getImageUrlResizerWithCrop(String idImage, int w){
        return "http://img.imagehost.example/im/" + idImage + "?w=" + w + "&crop=si";
    }

    /**
     * The factorZoom value is sent as the cut parameter.
     */
    public static String getImageUrlResizerWithCrop(String idImage, int w, int h, String factorZoom){
        return "http://img.imagehost.example/im/" + idImage + "?w=" + w + "&h=" + h + "&crop=si" + "&cut=" + factorZoom;
    }

    /**
     * Video thumbnails under /v/ use the same w, h and crop=si layout as the /im/ builders.
     */
    public static String getVideoImageUrlResizer(String idImage, int w, int h){
        return "http://img.imagehost.example/v/" + idImage + "?w=" + w + "&h=" + h + "&crop=si";
    }

    public static String getVideoImageUrlResizer(String idImage, int w, int h, String cut){
        return "http://img.imagehost.example/v/" + idImage + "?w=" + w + "&h=" + h + "&crop=si&cut=" + cut;
    }

    /**
     * Uses a separate host and a fixed file pattern, an H_ prefix and a .jpg suffix, with no size
     * parameters.
     */
    public static String getVideoLiveImageUrlResizer(String idImage){
        return "http://img.livethumbs.example/resources/thumbslive/H_" + idImage + ".jpg";
    }

    /**
     * Returns the bare path with no query string.
     */
    public static String getVideoImageUrlResizer(String idImage){
        return "http://img.imagehost.example/v/" + idImage;
    }

    public static String getVideoImageUrlResizer(String idImage, String cut){
        return "http://img.imagehost.example/v/" + idImage + "?cut=" + cut;
    }

    /**
     * Audio images under /a/ mirror the video overloads one for one.
     */
    public static String getAudioImageUrlResizer(String idImage, int w, int h){
        return "http://img.imagehost.example/a/" + idImage + "?w=" + w + "&h=" + h + "&crop=si";
    }

    public static String getAudioImageUrlResizer(String idImage, int w, int h, String cut){
        return "http://img.imagehost.example/a/" + idImage + "?w=" + w + "&h=" + h + "&crop=si&cut=" + cut;
    }

    public static String getAudioImageUrlResizer(String idImage){
        return "http://img.imagehost.example/a/" + idImage;
    }

    public static String getAudioImageUrlResizer(String idImage, String cut){
        return "http://img.imagehost.example/a/" + idImage + "?cut=" + cut;
    }

    public static String getNoticiaImageUrlResizer(String idImage){
        return "http://img.imagehost.example/n/" + idImage;
    }

    /**
     * This overload sends crop=no, while the four-argument one below switches to crop=si when a
     * cut is given.
     */
    public static String getNoticiaImageUrlResizer(String idImage, int w, int h){
        return "http://img.imagehost.example/n/" + idImage + "?w=" + w + "&h=" + h + "&crop=no";
    }

    public static String getNoticiaImageUrlResizer(String idImage, int w, int h, String cut){
        return "http://img.imagehost.example/n/" + idImage + "?w=" + w + "&h=" + h + "&crop=si&cut=" + cut;
    }

    /**
     * Program images under /p/ send only w and h, with no crop parameter.
     */
    public static String getProgramaImageUrlResizer(String idImage, int w, int h){
        return "http://img.imagehost.example/p/" + idImage + "?w=" + w + "&h=" + h;
    }

    public static String getProgramaImageUrlResizer(String idImage) {
        return "http://img.imagehost.example/p/" + idImage;
    }

    /**
     * Sends only a height, so the width is left to the service.
     */
    public static String getLogoImage(String idImage, int h) {
        return "http://img.imagehost.example/p/" + idImage + "?h=" + h;
    }

    /**
     * Sends h before w and adds the imgProgApi=imgPoster selector.
     */
    public static String getImagePoster(String idImage, int width, int height) {
        return "http://img.imagehost.example/p/" + idImage + "?h=" + height + "&w=" + width + "&imgProgApi=imgPoster";
    }

    public static String getImagePoster(String idImage){
        return "http://img.imagehost.example/p/" + idImage + "?imgProgApi=imgPoster";
    }

    /**
     * Same poster selector as the /p/ builders, under /l/.
     */
    public static String getImagePosterLink(String idImage, int width, int height) {
        return "http://img.imagehost.example/l/" + idImage + "?h=" + height + "&w=" + width + "&imgProgApi=imgPoster";
    }

    public static String getImagePosterLink(String idImage){
        return "http://img.imagehost.example/l/" + idImage + "?imgProgApi=imgPoster";
    }

    public static String getImageBackgroundUrl(String idImage, int width) {
        // String.format with Locale.ROOT keeps %d in ASCII digits on any device locale. Unlike the
        // other builders, the path ends in a slash before the query.
        return String.format(Locale.ROOT, "http://img.imagehost.example/p/%s/?imgProgApi=imgBackground&w=%d", idImage, width);
    }

    /**
     * Blocking download. It returns null on any exception, such as a malformed URL, a failed
     * connection, an I/O error, or Android's NetworkOnMainThreadException when called on the main
     * thread. decodeStream also returns null when the bytes are not a decodable image.
     */
    public static Bitmap getBitmapfromUrl(String imageUrl){
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.connect();

            InputStream input = connection.getInputStream();
            try {
                // The inner finally closes the stream even if decoding throws. The outer finally
                // disconnects on every path, success included.
                return BitmapFactory.decodeStream(input);
            } finally {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads the current display metrics, so the width follows the current orientation.
     */
    public static int getScreenWidth(AppCompatActivity activity){
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }
}
