// Working replacement of PRDownloader (com.downloader) for this project: pause callback (this
// replacement never pauses, so it is only kept).
package com.downloader;

public interface OnPauseListener {

    void onPause();
}
