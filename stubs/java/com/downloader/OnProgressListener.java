// Working replacement of PRDownloader (com.downloader) for this project: progress callback.
package com.downloader;

public interface OnProgressListener {

    void onProgress(Progress progress);
}
