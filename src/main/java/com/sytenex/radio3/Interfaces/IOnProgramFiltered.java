/*
 * Callbacks for a program filter run: its start, a match, no matches, or cancellation.
 */
package com.sytenex.radio3.Interfaces;

import com.sytenex.radio3.ParseObjects.RtveJson.ProgramSearchItem;

public interface IOnProgramFiltered {
    public void onProgramsFiltered(ProgramSearchItem programSearchItem);
    public void onNoItemsFound();
    public void onFilterStart();
    public void onCancel();
}
