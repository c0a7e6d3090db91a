/*
 * Callback fired when a related news entry is tapped.
 */
package com.sytenex.radio3.Interfaces;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;

public interface IOnRelatedNewClickListener {
    public void onNewsItemClick(ApiItem news);
}
