// Working replacement of PRDownloader (com.downloader) for this project: start callback.
package com.downloader;

public interface OnStartOrResumeListener {

    void onStartOrResume();
}
