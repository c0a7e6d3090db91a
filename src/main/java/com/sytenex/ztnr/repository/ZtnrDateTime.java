/*
 * Asks HeadInfoHttpClient for a URL's response headers and parses the first Date value as an HTTP
 * date, giving the server's current time. Every failure comes out as an IOException.
 */
package com.sytenex.ztnr.repository;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import es.rtve.headinfolib.impl.HeadInfoHttpClient;

/**
 * Hora del servidor, leida de la cabecera Date de su respuesta
 */
public class ZtnrDateTime {

    private static final String DATE_HEADER = "Date";
    private static final String RFC_1123_FORMAT = "EEE, dd MMM yyyy HH:mm:ss zzz";

    private HeadInfoHttpClient mHeadInfoHttpClient;

    public ZtnrDateTime(HeadInfoHttpClient headInfoHttpClient) {
        mHeadInfoHttpClient = headInfoHttpClient;
    }

    /**
     * Bloquea: llamar fuera del hilo principal
     */
    public Date getServerDateTime(String url) throws IOException {
        Map<String, List<String>> headers = mHeadInfoHttpClient.getHeaders(url);
        List<String> dateValues = headers.get(DATE_HEADER);
        // A missing or empty Date header throws, which ZtnrClient turns into a MediaClientError.
        if (dateValues == null || dateValues.isEmpty()) {
            throw new IOException("No " + DATE_HEADER + " header from " + url);
        }
        // Locale.US supplies English day and month names, and GMT is the zone the header is
        // written in; a fresh format per call avoids sharing SimpleDateFormat between threads.
        SimpleDateFormat format = new SimpleDateFormat(RFC_1123_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            // Only the first value is used; a ParseException is wrapped so that callers handle one
            // exception type.
            return format.parse(dateValues.get(0));
        } catch (ParseException e) {
            throw new IOException(e);
        }
    }
}
