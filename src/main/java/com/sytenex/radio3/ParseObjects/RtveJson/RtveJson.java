/*
 * Top-level Gson target for a response holding a page object and a query string. hasItems and
 * getItems guard against both a null page and a null item list, so callers can test for and
 * iterate items without null checks of their own.
 */
package com.sytenex.radio3.ParseObjects.RtveJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RtveJson implements Serializable {
    private static final long serialVersionUID = 2248630936773792840L;
    @SerializedName("page")
    @Expose
    private Page page;
    /**
     * query has a getter but no setter, so only Gson or Java deserialization fills it.
     */
    @SerializedName("query")
    @Expose
    private String query;

    /**
     * @return The page
     */
    public Page getPage() {
        return page;
    }

    /**
     * @param page The page
     */
    public void setPage(Page page) {
        this.page = page;
    }

    public boolean hasItems() {
        // Example: a page whose item list is empty gives false here, while getItems returns that
        // same empty list.
        return ((page != null) && (page.getItems() != null) && (page.getItems().size() > 0));
    }

    public List<ApiItem> getItems() {
        // When the page or its list is missing, each call returns a new empty ArrayList, so items
        // added to it are lost. Otherwise it returns the page's own list, and changes to that list
        // show up in the page.
        return (page != null && page.getItems() != null) ? page.getItems() : new ArrayList<>();
    }

    public String getQuery() {
        return query;
    }
}
