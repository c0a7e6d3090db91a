/*
 * Callback for tapping a saved podcast, passing the tapped entry and the whole list it came from.
 */
package com.sytenex.radio3.Interfaces;

import com.sytenex.radio3.Database.Tables.PodcastDownloaded;

import java.util.List;

public interface IOnPodcastDownloadedClick {
    public void onPodcastDownloadedClick(PodcastDownloaded podcastDownloaded, List<PodcastDownloaded> podcastsDownloadedList);
}
