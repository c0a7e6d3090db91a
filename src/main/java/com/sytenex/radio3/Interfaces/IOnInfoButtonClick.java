/*
 * Callback for an info button tap, passing the content and its media.
 */
package com.sytenex.radio3.Interfaces;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;

public interface IOnInfoButtonClick {
    public void onInfoButtonClick(ApiItem content, ApiItem media);
}
