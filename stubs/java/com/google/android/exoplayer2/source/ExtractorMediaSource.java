// Working replacement of ExoPlayer's ExtractorMediaSource for this project (it is gone from the
// served 2.14.2): only Factory(DataSource.Factory).createMediaSource(Uri), which hands on to
// ProgressiveMediaSource, its successor.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource {

    private ExtractorMediaSource() {
    }

    public static final class Factory {

        private final ProgressiveMediaSource.Factory mDelegate;

        public Factory(DataSource.Factory dataSourceFactory) {
            mDelegate = new ProgressiveMediaSource.Factory(dataSourceFactory);
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return mDelegate.createMediaSource(MediaItem.fromUri(uri));
        }
    }
}
