/*
 * Carries search filters in public fields that the constructor sets together. It is Serializable
 * but declares no serialVersionUID, so Java derives one from the class shape, and any field change
 * breaks reading copies stored earlier.
 */
package com.sytenex.radio3.ParseObjects.Search;

import java.io.Serializable;

/**
 * Search params
 */

public class SearchParams implements Serializable {
    public String keyword;
    public String programId;
    public String contentType;
    public String startDate;
    public String endDate;
    public int pageNumber;

    public SearchParams(String keyword, String programId, String contentType, String startDate, String endDate, int pageNumber) {
        this.keyword = keyword;
        this.programId = programId;
        this.contentType = contentType;
        this.startDate = startDate;
        this.endDate = endDate;
        this.pageNumber = pageNumber;
    }
}
