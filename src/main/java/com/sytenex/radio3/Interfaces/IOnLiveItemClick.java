/*
 * Callback fired when a live item is tapped, passing its media.
 */
package com.sytenex.radio3.Interfaces;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;

public interface IOnLiveItemClick {
    public void onLiveItemClick(ApiItem media);
}
