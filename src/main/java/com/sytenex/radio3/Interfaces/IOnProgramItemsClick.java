/*
 * Callback fired when a program entry is tapped, passing that item.
 */
package com.sytenex.radio3.Interfaces;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;

public interface IOnProgramItemsClick {
    public void onProgramClick(ApiItem apiItem);
}
