/*
 * Appends image-resizer width and/or height query parameters to a URL, joining with "&" when the
 * URL already contains "?" and with "?" otherwise. For example, "img.jpg" with 200 and 100 gives
 * "img.jpg?w=200&h=100", and "img.jpg?a=1" gives "img.jpg?a=1&w=200&h=100". A null url throws
 * inside the try, and the catch returns the url unchanged.
 */
package com.sytenex.radio3.Utils;

import android.content.Context;

public class ResizerUtils {
    public static String getUrlResizer(Context context, String url, int width, int heigth) {
        // Starting the result as "?" lets it double as the separator when the url has no query
        // yet.
        String result = "?";
        try {
            result = url + ((url.contains("?")) ? "&" : result) + "w=" + width + "&h=" + heigth;
        } catch (Exception e) {
            result = url;
        }
        return result;
    }

    public static String getUrlResizerWidth(Context context, String url, int width) {
        String result = "?";
        try {
            result = url + ((url.contains("?")) ? "&" : result) + "w=" + width;
        } catch (Exception e) {
            result = url;
        }
        return result;

    }

    public static String getUrlResizerHeight(Context context, String url, int heigth) {
        String result = "?";
        try {
            result = url + ((url.contains("?")) ? "&" : result) + "h=" + heigth;
        } catch (Exception e) {
            result = url;
        }
        return result;
    }
}
