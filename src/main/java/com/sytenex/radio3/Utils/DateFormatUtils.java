package com.sytenex.radio3.Utils;

import android.text.format.DateUtils;
import android.util.Log;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Utilidades para la transformación de las fechas en diversos formatos.
 */
public class DateFormatUtils {

    /** Formatos de fecha. **/
    public @interface DATE_FORMAT {

        /**
         * These constants mix Joda-Time patterns, used with toString and forPattern, and
         * String.format templates (the %d ones). The two kinds are not interchangeable.
         */
        String RTVE_DATETIME_FORMAT = "dd-MM-yyyy HH:mm:ss";

        String RTVE_ALARM_DATETIME_FORMAT = "dd-MM-yyyy HH:mm";

        String LIVE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

        String PUBLICATION_DATE = "dd MMM yyyy";

        String VIDEO_DURATION = "%d h %d min";

        String AUDIO_DURATION_HOURS_MINUTES_SECONDS = "%02d:%02d:%02d";

        String SEASON_VIDEO_DURATION_HOURS_MINUTES = "%d h %d min";

        String VIDEO_DURATION_SECONDS = "%d s";

        String SEASON_VIDEO_DURATION_MINUTES = "%d min";

        String HOURS_MINUTES = "HH:mm";

        String HOURS = "HH";

        String SEARCH_REQUEST = "dd-MM-yyyy";

        String SEARCH_VIEW = "dd/MM/yyyy";

        String LIVE_COUNTDOWN = "%dd %02d:%02d:%02d";
    }

    /**
     * Obtiene la fecha formateada.
     *
     * @param dateMillis Fecha en milisegundos.
     * @param format     Formato de fecha.
     * @return String con la fecha formateada o vacio en caso de fecha nula o errónea.
     */
    public static String getFormattedDate(Long dateMillis, String format) {

        // A null input or a formatting failure returns an empty string.
        String sDate = "";

        if (dateMillis != null) {

            try {
                // The millis are interpreted in the device's default time zone.
                DateTime dateTime = new DateTime(dateMillis);
                sDate = dateTime.toString(format);
            } catch (Exception e) {
            }
        }

        return sDate;
    }

    /**
     * Obtiene la fecha formateada. En caso de fallar la transformación devuelve <b>vacio</b>.
     *
     * @param sDate      Fecha en forma de String.
     * @param fromFormat Formato de la fecha en forma de String.
     * @param toFormat   Formato destino de salida.
     * @return Fecha formateada.
     */
    public static String getFormattedDate(String sDate, String fromFormat, String toFormat) {

        DateTime dateTime = getDateFromString(sDate, fromFormat);
        // A string that cannot be parsed with fromFormat also gives an empty string.
        return dateTime == null ? "" : getFormattedDate(dateTime.getMillis(), toFormat);
    }

    /**
     * Obtiene la duración formateada: horas y minutos si hay horas, solo minutos si hay minutos
     * o, en otro caso, solo segundos.
     *
     * @param duration Valor en milisegundos.
     * @return Duración formateada.
     */
    public static String getMultimediaFormattedDate(long duration) {

        // Example: 3,725,000 ms gives "1 h 2 min" with seconds dropped, 90,000 ms gives "1 min",
        // and 45,000 ms gives "45 s".
        int hours = (int) (duration / (1000 * 60 * 60));
        int minutes = (int) ((duration % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((duration % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        if (hours > 0) {
            return String.format(DATE_FORMAT.VIDEO_DURATION, hours, minutes);
        }

        return minutes > 0 ? String.format(DATE_FORMAT.SEASON_VIDEO_DURATION_MINUTES, minutes) : String.format(DATE_FORMAT.VIDEO_DURATION_SECONDS, seconds);
    }

    public static String getFormattedAudioDuration(long duration) {

        // Hours do not wrap at 24: 90,061,000 ms gives "25:01:01".
        int hours = (int) (duration / (1000 * 60 * 60));
        int minutes = (int) ((duration % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((duration % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        return String.format(DATE_FORMAT.AUDIO_DURATION_HOURS_MINUTES_SECONDS, hours, minutes, seconds);
    }

    public static String getLiveCountDownFormattedText(long millis) {

        // Example: 90,061,000 ms gives "1d 01:01:01".
        int days = (int) (millis / DateUtils.DAY_IN_MILLIS);
        millis %= DateUtils.DAY_IN_MILLIS;

        int hours = (int) (millis / DateUtils.HOUR_IN_MILLIS);
        millis %= DateUtils.HOUR_IN_MILLIS;

        int minutes = (int) (millis / DateUtils.MINUTE_IN_MILLIS);
        millis %= DateUtils.MINUTE_IN_MILLIS;

        int seconds = (int) (millis / DateUtils.SECOND_IN_MILLIS);

        return String.format(DATE_FORMAT.LIVE_COUNTDOWN, days, hours, minutes, seconds);
    }

    /**
     * Compara dos fechas dado un formato concreto.
     *
     * @param dateParam1 Fecha en forma de String.
     * @param dateParam2 Fecha en forma de String.
     * @param format     Formato de las fechas.
     * @return El valor {@code 0} indica que las fecha son iguales. Un valor menor que {@code 0} indica que la fecha {@code dateParam1}
     * es anterior a la fecha {@code dateParam2}. Un valor superior a {@code 0} indica que la fecha {@code dateParam1} es posterior a
     * la fecha {@code dateParam2}.
     */
    public static int compare(String dateParam1, String dateParam2, String format) {

        // A parse failure in either date also returns 0, the same as equal dates.
        int comparison = 0;

        try {
            DateTimeFormatter formatter = DateTimeFormat.forPattern(format);
            DateTime date1 = formatter.parseDateTime(dateParam1);
            DateTime date2 = formatter.parseDateTime(dateParam2);
            comparison = date1.compareTo(date2);
        } catch (Exception e) {
            comparison = 0;
        }

        return comparison;
    }

    /**
     * Retorna una fecha en formato de tipo DateTime.
     *
     * @param date   Fecha a parsear.
     * @param format Formato de fecha.
     * @return Fecha parseada formato DateTime
     */
    public static DateTime getDateFromString(String date, String format) {

        // Returns null if the date cannot be parsed, so callers must check the result.
        DateTime dateTime = null;

        try {
            DateTimeFormatter formatter = DateTimeFormat.forPattern(format);
            dateTime = formatter.parseDateTime(date);

        } catch (Exception e) {
            Log.d("getDateFromString", e.getMessage());
        }

        return dateTime;
    }

    /**
     * Verifica que la fecha proporcionada sea posterior a una fecha de inicio y anterior a otra fecha de final de un rango de fechas.
     *
     * @param date          Fecha de partida.
     * @param startDateTime Fecha de inicio del rango.
     * @param endDateTime   Fecha de final del rango.
     * @return True si la {@code date} proporcionada está entre el rango de fechas indicado o False en caso contrario.
     */
    public static boolean isDateBetweenDates(DateTime date, DateTime startDateTime, DateTime endDateTime) {
        // Both bounds are inclusive, and null bounds return false. The date itself must not be
        // null.
        return startDateTime != null && endDateTime != null && date.compareTo(startDateTime) >= 0 && date.compareTo(endDateTime) <= 0;
    }
}
