// Working replacement of PRDownloader (com.downloader) for this project: why a download failed.
package com.downloader;

public class Error {

    private final String mMessage;

    public Error(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return "Download error: " + mMessage;
    }
}
