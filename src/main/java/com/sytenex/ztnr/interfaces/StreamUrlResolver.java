package com.sytenex.ztnr.interfaces;

import com.sytenex.ztnr.custom.MediaClientError;
import com.sytenex.ztnr.model.Asset;

import java.util.List;

/**
 * Resuelve assets en URLs de stream. Los callbacks llegan en un hilo de fondo.
 */
public interface StreamUrlResolver {

    void resolve(Asset asset, Callback callback);

    /**
     * Resuelve cada asset de la lista: callback recibe el primero y playlistCallback los resueltos.
     */
    void resolve(List<Asset> assets, Callback callback, PlaylistCallback playlistCallback);

    interface Callback {
        void onResolved(String url);
        void onResolvingError(MediaClientError mediaClientError);
    }

    interface PlaylistCallback {
        void onResolved(List<String> resolvedPlaylist, List<Asset> assetList);
        void onResolvingError(MediaClientError mediaClientError);
    }
}
