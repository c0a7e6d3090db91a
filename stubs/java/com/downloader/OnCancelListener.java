// Working replacement of PRDownloader (com.downloader) for this project: cancel callback.
package com.downloader;

public interface OnCancelListener {

    void onCancel();
}
