/*
 * Turns assets into stream URLs. For each asset it reads the server's clock from the endpoint,
 * encrypts the asset id with that time under the consumer's key, and builds the resolution URL.
 * The URL is accepted only if a request to it is answered with a 301 or 302. Each resolve call
 * starts its own thread and calls back on it. The list form resolves the assets one after another;
 * it reports the first asset to one callback and every success to the other.
 */
package com.sytenex.ztnr.impl;

import android.content.Context;
import android.net.Uri;

import com.sytenex.radio3.Network.Calls;
import com.sytenex.ztnr.custom.MediaClientError;
import com.sytenex.ztnr.encrypt.BlowFishEncrypt;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;
import com.sytenex.ztnr.model.Asset;
import com.sytenex.ztnr.model.ContentType;
import com.sytenex.ztnr.repository.ZtnrDateTime;
import com.sytenex.ztnr_lib.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Construye la URL de resolucion <endpoint>/<consumidor>/<audio|video>/<id>?token=<t>, con t el cifrado de
 * "<id>|<hora del servidor>" con la clave del consumidor, y comprueba que el servidor responde con una redireccion.
 * El trabajo HTTP y los callbacks van en un hilo de fondo.
 */
public class ZtnrClient implements StreamUrlResolver {

    private static final String TOKEN_PARAM = "token";
    private static final String TOKEN_SEPARATOR = "|";

    private Context mContext;
    private BlowFishEncrypt mBlowFishEncrypt;
    private ZtnrDateTime mZtnrDateTime;

    public ZtnrClient(Context context, BlowFishEncrypt blowFishEncrypt, ZtnrDateTime ztnrDateTime) {
        mContext = context;
        mBlowFishEncrypt = blowFishEncrypt;
        mZtnrDateTime = ztnrDateTime;
    }

    @Override
    public void resolve(Asset asset, Callback callback) {
        new Thread(() -> {
            try {
                // resolveUrl blocks on network requests, hence the thread; only MediaClientError
                // is turned into an error callback.
                callback.onResolved(resolveUrl(asset));
            } catch (MediaClientError mediaClientError) {
                callback.onResolvingError(mediaClientError);
            }
        }).start();
    }

    @Override
    public void resolve(List<Asset> assets, Callback callback, PlaylistCallback playlistCallback) {
        new Thread(() -> {
            List<String> resolvedUrls = new ArrayList<>();
            List<Asset> resolvedAssets = new ArrayList<>();
            // This default is reported only when no asset was given or the first one fails without
            // replacing it; it is replaced only by the first asset's error, the one the single
            // callback reports.
            MediaClientError firstError = new MediaClientError("No assets to resolve");
            for (int i = 0; i < assets.size(); i++) {
                try {
                    // A failing asset is skipped, so resolvedUrls and resolvedAssets stay in step
                    // and keep input order.
                    resolvedUrls.add(resolveUrl(assets.get(i)));
                    resolvedAssets.add(assets.get(i));
                } catch (MediaClientError mediaClientError) {
                    if (i == 0) {
                        firstError = mediaClientError;
                    }
                }
            }
            // resolvedAssets starts with assets.get(0) only if the first asset resolved. For
            // example, if the first of three fails, callback gets its error and playlistCallback
            // gets the other two. An empty list stops at isEmpty before get(0).
            if (!resolvedAssets.isEmpty() && resolvedAssets.get(0) == assets.get(0)) {
                callback.onResolved(resolvedUrls.get(0));
            } else {
                callback.onResolvingError(firstError);
            }
            // playlistCallback fails only when no asset resolved at all.
            if (resolvedAssets.isEmpty()) {
                playlistCallback.onResolvingError(firstError);
            } else {
                playlistCallback.onResolved(resolvedUrls, resolvedAssets);
            }
        }).start();
    }

    /**
     * Bloquea. Devuelve la URL de resolucion si el servidor la acepta (301/302).
     */
    private String resolveUrl(Asset asset) throws MediaClientError {
        // The trailing slash makes the consumer name join as its own path segment.
        String endpoint = Calls.toServer(asset.getEndpoint());
        if (!endpoint.endsWith("/")) {
            endpoint += "/";
        }

        Date serverDateTime;
        try {
            // The token carries the time read from this endpoint's server rather than the device
            // clock.
            serverDateTime = mZtnrDateTime.getServerDateTime(endpoint);
        } catch (IOException e) {
            throw new MediaClientError(mContext.getString(R.string.time_zone_error));
        }
        // Pattern and zone come from resources; a new format is made per call because
        // SimpleDateFormat instances cannot be shared between threads.
        SimpleDateFormat format = new SimpleDateFormat(mContext.getString(R.string.fullDateTime), Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(mContext.getString(R.string.time_zone_format)));

        String token;
        try {
            String key = mContext.getString(asset.getConsumer().getKeyResource());
            // The plaintext is id|time. Any failure here, including a missing key resource,
            // becomes a MediaClientError with the exception's text.
            token = mBlowFishEncrypt.encrypt(asset.getId() + TOKEN_SEPARATOR + format.format(serverDateTime), key);
        } catch (Exception e) {
            throw new MediaClientError(e.toString());
        }

        String contentType = mContext.getString(asset.getContentType() == ContentType.AUDIO
                ? R.string.audioUrlConsumer : R.string.videoUrlConsumer);
        // Only the id is percent-encoded; the token is already URL-safe Base64.
        String url = endpoint + mContext.getString(asset.getConsumer().getNameResource())
                + "/" + contentType + "/" + Uri.encode(asset.getId()) + "?" + TOKEN_PARAM + "=" + token;

        int responseCode;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                // With redirects off, the 301 or 302 itself is seen. The URL returned is this
                // resolution URL, not the redirect target.
                conn.setInstanceFollowRedirects(false);
                responseCode = conn.getResponseCode();
            } finally {
                // disconnect runs even when getResponseCode throws.
                conn.disconnect();
            }
        } catch (IOException e) {
            throw new MediaClientError(e.toString());
        }
        // Any other answer, such as 200 or 403, fails the asset.
        if (responseCode != HttpURLConnection.HTTP_MOVED_PERM && responseCode != HttpURLConnection.HTTP_MOVED_TEMP) {
            throw new MediaClientError("HTTP " + responseCode + " resolving " + asset.getId());
        }
        return url;
    }
}
