package com.sytenex.radio3.Utils;

import androidx.core.text.HtmlCompat;

public class TextUtils {

    /**
     * The text without its HTML tags, entities decoded. Null gives "".
     */
    public static String stripHtml(String html) {
        if (html == null) return "";
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
    }
}
