// Working replacement of PRDownloader (com.downloader) for this project: pause callback (downloads
// here are never paused, so it is never called).
package com.downloader;

public interface OnPauseListener {

    void onPause();
}
