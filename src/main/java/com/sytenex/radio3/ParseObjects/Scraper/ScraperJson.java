/*
 * Gson model of a scraped front page; the sections list stays null when the JSON has no "sections"
 * key.
 */
package com.sytenex.radio3.ParseObjects.Scraper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A scraped front page: a list of sections.
 */
public class ScraperJson implements Serializable {

    private static final long serialVersionUID = -5398306442136420875L;

    @SerializedName("sections")
    @Expose
    private List<Section> sections = null;

    public List<Section> getSections() {
        return sections;
    }

    /**
     * False both when the key was missing and when the list is empty.
     */
    public boolean hasSections() {
        return sections != null && !sections.isEmpty();
    }
}
