/*
 * Callbacks that deliver a program's section list, or report that none arrived.
 */
package com.sytenex.radio3.Interfaces;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;

import java.util.List;

public interface IOnProgramSectionsReceived {
    public void onSectionsReceived(List<ApiItem> sections);
    public void onNothingReceived();
}
