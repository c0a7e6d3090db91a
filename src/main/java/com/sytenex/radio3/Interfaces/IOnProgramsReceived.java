/*
 * Signal-only callback that programs have arrived; it passes no data.
 */
package com.sytenex.radio3.Interfaces;

public interface IOnProgramsReceived {
    public void onProgramsReceived();
}
