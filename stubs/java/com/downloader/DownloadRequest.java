// Working replacement of PRDownloader (com.downloader) for this project: one download. start()
// copies the URL's body to <dirPath>/<fileName> on a background thread (through a ".temp" file
// renamed at the end) and posts every callback to the main thread.
package com.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {

    private final String mUrl;
    private final String mDirPath;
    private final String mFileName;
    private OnStartOrResumeListener mOnStartOrResumeListener;
    private OnCancelListener mOnCancelListener;
    private OnProgressListener mOnProgressListener;
    private OnDownloadListener mOnDownloadListener;
    private volatile boolean mCancelled;
    int mId;

    DownloadRequest(String url, String dirPath, String fileName) {
        mUrl = url;
        mDirPath = dirPath;
        mFileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        mOnStartOrResumeListener = listener;
        return this;
    }

    /**
     * Downloads here are never paused, so the listener is not kept.
     */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        mOnCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        mOnProgressListener = listener;
        return this;
    }

    /**
     * Returns the download id at once; the start callback is posted, so it runs after the caller
     * has stored the id.
     */
    public int start(OnDownloadListener listener) {
        mOnDownloadListener = listener;
        return PRDownloader.enqueue(this);
    }

    void cancel() {
        mCancelled = true;
    }

    void run() {
        File file = new File(mDirPath, mFileName);
        File temp = new File(mDirPath, mFileName + ".temp");
        PRDownloader.post(() -> {
            if (mOnStartOrResumeListener != null) mOnStartOrResumeListener.onStartOrResume();
        });
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + mUrl);
            }
            long total = connection.getContentLengthLong();
            File dir = new File(mDirPath);
            if (!dir.mkdirs() && !dir.isDirectory()) {
                throw new IOException("Cannot create " + mDirPath);
            }
            long current = 0;
            long lastPercent = -1;
            // The temp file is always written from its first byte, with no Range request. A
            // partial download is never resumed, unlike PRDownloader, which continues a partial
            // file.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while (!mCancelled && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    // Progress needs a known size (the app divides by it); one report per percent.
                    long percent = total > 0 ? current * 100 / total : -1;
                    if (percent != lastPercent && total > 0 && mOnProgressListener != null) {
                        lastPercent = percent;
                        Progress progress = new Progress(current, total);
                        PRDownloader.post(() -> mOnProgressListener.onProgress(progress));
                    }
                }
            }
            if (mCancelled) {
                temp.delete();
                PRDownloader.post(() -> {
                    if (mOnCancelListener != null) mOnCancelListener.onCancel();
                });
                return;
            }
            if ((file.exists() && !file.delete()) || !temp.renameTo(file)) {
                throw new IOException("Cannot write " + file);
            }
            PRDownloader.post(() -> mOnDownloadListener.onDownloadComplete());
        } catch (Exception e) {
            temp.delete();
            if (mCancelled) {
                PRDownloader.post(() -> {
                    if (mOnCancelListener != null) mOnCancelListener.onCancel();
                });
            } else {
                // Only the message is kept. The library's Error also says whether a server error
                // or a connection error caused the failure.
                Error error = new Error(e.getMessage());
                PRDownloader.post(() -> mOnDownloadListener.onError(error));
            }
        } finally {
            if (connection != null) connection.disconnect();
            PRDownloader.finished(mId);
        }
    }
}
