// Working replacement of PRDownloader (com.downloader) for this project: completion/error callback.
package com.downloader;

public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
