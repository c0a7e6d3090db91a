/*
 * Integer codes telling television content apart from radio content.
 */
package com.sytenex.radio3.ParseObjects.Enums;

import androidx.annotation.IntDef;

@IntDef({MediaType.TELEVISION, MediaType.RADIO})
public @interface MediaType {
    int TELEVISION = 0;
    int RADIO = 1;
}
