/*
 * Callbacks that track one podcast download through start, progress, completion, cancellation and
 * failure; a failure carries the download library's error object.
 */
package com.sytenex.radio3.Interfaces;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;

public interface IOnPodcastDownloadListener {

    public void onCompleteDownloadPodcast(ApiItem podcast);
    public void onProgressUpdate(ApiItem podcast, int progress);
    public void onErrorDownloadPodcast(ApiItem podcast, com.downloader.Error error);
    public void onStartPodcastDownload(ApiItem podcast);
    public void onCancelDownloadPodcast(ApiItem podcast);
}
