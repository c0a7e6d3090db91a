/*
 * Configures Glide: its annotation processor builds Radio3Glide from this module, and
 * registerComponents adds a String loader that sends http and https strings through
 * Calls.toServer, then hands the rewritten URL to Glide's own GlideUrl loader. Manifest scanning
 * is turned off, so this module alone sets Glide up.
 */
package com.sytenex.radio3;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.sytenex.radio3.Network.Calls;

import java.io.InputStream;

/**
 * Glide set-up; its processor generates Radio3Glide, GlideRequests and GlideRequest. Image URLs
 * name fixed hosts, so http(s) loads are moved onto the configured server (Calls.toServer).
 */
@GlideModule(glideName = "Radio3Glide")
public final class Radio3GlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // prepend puts this factory ahead of Glide's built-in String loaders, so it is asked
        // first; strings it does not handle go on to the others.
        registry.prepend(String.class, InputStream.class, new ModelLoaderFactory<String, InputStream>() {
            @NonNull
            @Override
            public ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
                // Wraps whichever loader Glide has for GlideUrl to InputStream, so only the
                // address changes, not how the bytes are fetched or cached.
                return new ServerUrlLoader(multiFactory.build(GlideUrl.class, InputStream.class));
            }

            // Nothing to release, since the factory holds no resources.
            @Override
            public void teardown() {
            }
        });
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Turns off reading legacy GlideModule entries from the manifest.
        return false;
    }

    private static class ServerUrlLoader implements ModelLoader<String, InputStream> {
        private final ModelLoader<GlideUrl, InputStream> mUrlLoader;

        ServerUrlLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
            mUrlLoader = urlLoader;
        }

        @Override
        public LoadData<InputStream> buildLoadData(@NonNull String model, int width, int height, @NonNull Options options) {
            // GlideUrl is built from the rewritten string, so the cache key is the server URL, not
            // the original one.
            return mUrlLoader.buildLoadData(new GlideUrl(Calls.toServer(model)), width, height, options);
        }

        @Override
        public boolean handles(@NonNull String model) {
            return model.startsWith("http://") || model.startsWith("https://");
        }
    }
}
