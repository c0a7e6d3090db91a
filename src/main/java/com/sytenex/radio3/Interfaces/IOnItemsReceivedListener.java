/*
 * Callbacks for a paged item request: new page data, the received items, or an empty result.
 */
package com.sytenex.radio3.Interfaces;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.Page;

import java.util.List;

public interface IOnItemsReceivedListener {
    public void onPageUpdated(Page page);
    public void onItemsReceived(List<ApiItem> rtveJsonItems);
    public void onNothingReceived();
}
