/*
 * Callbacks for content screen taps: a news item with its chosen piece and surrounding list, or a
 * section's media.
 */
package com.sytenex.radio3.Interfaces;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;

import java.util.List;

public interface IOnContentScreenItemSelectedListener {
    public void onNewsItemClick(ApiItem newsItem, ApiItem piece, List<ApiItem> newsList);
    public void onSectionMediaClick(ApiItem item, ApiItem media);
}
