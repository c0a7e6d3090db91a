/*
 * Integer states of a live broadcast: inactive, active or next.
 */
package com.sytenex.radio3.ParseObjects.Enums;

import androidx.annotation.IntDef;

@IntDef({LiveState.ACTIVE, LiveState.INACTIVE, LiveState.NEXT})
public @interface LiveState {
    final int INACTIVE = 0;
    final int ACTIVE = 1;
    final int NEXT = 2;
}
