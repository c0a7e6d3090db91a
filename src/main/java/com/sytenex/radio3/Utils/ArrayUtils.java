package com.sytenex.radio3.Utils;

import java.util.List;

/**
 * Utilidad para la verificación de valores dentro de Arrays.
 */
public class ArrayUtils {

    /**
     *
     * @param list {@code List}.
     * @return True si la {@code list} proporcionada es <b>nula</b> o está <b>vacia</b> o False en caso contrario.
     */
    public static boolean isNullOrEmpty(List list) {
        // size() is never negative, so this matches isEmpty().
        return list == null || list.size() <= 0;
    }

    /**
     * @param array Array de valores de tipo String donde buscar (case sensitive).
     * @param match Elemento de tipo String que se debe localizar dentro del {@code array} (case sensitive).
     * @return True si el elemento está dentro del Array o False en caso contrario.
     */
    public static boolean containsValue(String[] array, String match) {

        if (array != null && match != null) {

            // Each element is compared with item.equals, so the array must not contain null
            // entries. A null array or null match returns false.
            for (String item : array) {

                if (item.equals(match)) {
                    return true;
                }
            }
        }

        return false;
    }
}
