package com.sytenex.radio3.Utils;

import java.text.Normalizer;

public class StringUtils {

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * Removes accents and other diacritics, e.g. "Canción Ñú" gives "Cancion Nu". Null stays null.
     */
    public static String normalize(String text) {
        if (text == null) return null;
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }
}
