// Working replacement of PRDownloader (com.downloader) for this project: downloads a URL to a file
// on background threads, with start, progress, cancel and completion callbacks on the main thread.
// initialize(Context) must run first (in the Application).
package com.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PRDownloader {

    private static ExecutorService mExecutor;
    private static final Map<Integer, DownloadRequest> mRequests = new HashMap<>();
    private static int mNextId = 1;

    private PRDownloader() {
    }

    public static synchronized void initialize(Context context) {
        if (mExecutor == null) {
            mExecutor = Executors.newCachedThreadPool();
        }
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /**
     * Stops the download with that id; its cancel listener is called and the partial file deleted.
     */
    public static synchronized void cancel(int downloadId) {
        DownloadRequest request = mRequests.get(downloadId);
        if (request != null) request.cancel();
    }

    public static synchronized void cancelAll() {
        for (DownloadRequest request : new ArrayList<>(mRequests.values())) request.cancel();
    }

    static synchronized int enqueue(DownloadRequest request) {
        if (mExecutor == null) {
            throw new IllegalStateException("PRDownloader.initialize(Context) has not been called");
        }
        request.mId = mNextId++;
        mRequests.put(request.mId, request);
        mExecutor.execute(request::run);
        return request.mId;
    }

    static synchronized void finished(int downloadId) {
        mRequests.remove(downloadId);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
