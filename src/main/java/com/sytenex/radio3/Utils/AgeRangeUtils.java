package com.sytenex.radio3.Utils;

import com.sytenex.radio3.R;

/**
 * Utilidad para la obtención de parámetros relacionados con el rango de edad (Control Parental).
 */
public class AgeRangeUtils {

    /**
     * Identifiers are matched exactly and case-sensitively by the switch below; any other value
     * yields -1.
     */
    private static final String AGE_RANGE_TODOS_PUBLICOS = "IF_REDAD0";
    private static final String AGE_RANGE_7 = "IF_REDAD2";
    private static final String AGE_RANGE_13 = "IF_REDAD5";
    private static final String AGE_RANGE_18 = "IF_REDAD6";

    /**
     * @param ageRentalUid UID del rango de edad.
     * @return Identificador del recurso del icono de rango de edad correspondientes al UID proporcionado. En caso de
     * uid desconocido devuelve -1.
     */
    public static int getImageRageByUid(String ageRentalUid) {

        // This null check is required because a switch on a null String throws
        // NullPointerException.
        if (ageRentalUid != null) {

            switch (ageRentalUid) {
                case AGE_RANGE_TODOS_PUBLICOS:
                    return R.drawable.icono_edades_tp_7;
                case AGE_RANGE_7:
                    return R.drawable.icono_edades_7;
                case AGE_RANGE_13:
                    return R.drawable.icono_edades_13;
                case AGE_RANGE_18:
                    return R.drawable.icono_edades_18;
            }
        }

        // -1 is never a valid drawable id, so callers must check for it before using the result.
        return -1;
    }
}
