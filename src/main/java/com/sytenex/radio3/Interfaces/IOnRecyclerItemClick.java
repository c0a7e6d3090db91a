/*
 * Click callbacks for list rows of several kinds: scraped or JSON media together with their
 * surrounding list, a live entry, a program, or a single video.
 */
package com.sytenex.radio3.Interfaces;

import com.sytenex.radio3.ParseObjects.Directos.Directo;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;

import java.util.List;

public interface IOnRecyclerItemClick {
    public void onScraperItemClick(ApiItem apiMedia, List<ApiItem> apiMediasList);
    public void onLiveClick(Directo directo);
    public void onRtveJsonItemClick(ApiItem apiMedia, List<ApiItem> apiMediasList);
    public void onApiProgramClick(ApiItem apiProgram);
    public void onApiVideoClick(ApiItem apiVideo);
}
