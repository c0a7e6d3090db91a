/*
 * Sort parameters for emission-date ordering, ascending or descending.
 */
package com.sytenex.radio3.ParseObjects.Enums;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime retention keeps the annotation readable through reflection.
 */
@StringDef({OrderType.ASC, OrderType.DESC})
@Retention(RetentionPolicy.RUNTIME)
public @interface OrderType {

    // Each value is a full "field,direction" sort string, ready to send as a parameter.
    final String ASC = "multimedia_date_emission,asc";
    final String DESC = "multimedia_date_emission,desc";
}
