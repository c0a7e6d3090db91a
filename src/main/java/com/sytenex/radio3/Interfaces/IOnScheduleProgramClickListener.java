/*
 * Callback for a schedule tap, which identifies the program only by a string.
 */
package com.sytenex.radio3.Interfaces;

public interface IOnScheduleProgramClickListener {
    public void onProgramClick(String programEncodedName);
}
