/*
 * Callbacks for loading one program's info: before the load, on success, and on error.
 */
package com.sytenex.radio3.Interfaces;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;

public interface IOnProgramInfoReceivedListener {
    public void onPreExectue();
    public void onProgramInfoReceived(ApiItem program);
    public void onError();
}
