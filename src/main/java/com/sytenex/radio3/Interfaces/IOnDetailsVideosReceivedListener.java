/*
 * Callbacks for a details-screen load: videos, one season's videos, the season list with the
 * selected index, empty results for videos or seasons, an error, and paging updates.
 */
package com.sytenex.radio3.Interfaces;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.Page;
import com.sytenex.radio3.ParseObjects.RtveJson.Season;

import java.util.List;

public interface IOnDetailsVideosReceivedListener {
    public void onVideosReceived(List<ApiItem> rtveJsonItems);
    public void onSeasonVideosReceived(Season season, List<ApiItem> seasonVideos);
    public void onSeasonsReceived(List<Season> seasons, int selectedSeason);
    public void onNoVideosReceived();
    public void onNoSeasonsReceived();
    public void onError();
    public void onPageUpdate(Page page);
}
