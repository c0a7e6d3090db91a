/*
 * Callback fired when a program is picked from search results.
 */
package com.sytenex.radio3.Interfaces;

import com.sytenex.radio3.ParseObjects.RtveJson.ProgramSearchItem;

public interface IOnProgramSelectedListener {
    public void onProgramSelected(ProgramSearchItem program);
}
