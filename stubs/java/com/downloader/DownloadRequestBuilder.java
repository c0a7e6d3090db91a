// Working replacement of PRDownloader (com.downloader) for this project: what PRDownloader.download
// returns.
package com.downloader;

public class DownloadRequestBuilder {

    private final String mUrl;
    private final String mDirPath;
    private final String mFileName;

    DownloadRequestBuilder(String url, String dirPath, String fileName) {
        mUrl = url;
        mDirPath = dirPath;
        mFileName = fileName;
    }

    /**
     * Accepted for the app's call; downloads are cancelled by id only, so the tag is not kept.
     */
    public DownloadRequestBuilder setTag(Object tag) {
        return this;
    }

    public DownloadRequest build() {
        return new DownloadRequest(mUrl, mDirPath, mFileName);
    }
}
