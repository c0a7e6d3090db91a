package com.sytenex.radio3.ParseObjects.Scraper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;

import java.io.Serializable;
import java.util.List;

/**
 * One section of a scraped page: a title and its items.
 */
public class Section implements Serializable {

    private static final long serialVersionUID = 2968471036628440571L;

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("items")
    @Expose
    private List<ApiItem> items = null;

    public String getTitle() {
        return title;
    }

    public List<ApiItem> getItems() {
        return items;
    }

    public void setItems(List<ApiItem> items) {
        this.items = items;
    }

    public boolean hasItems() {
        return items != null && !items.isEmpty();
    }

    /**
     * Points every item back at this section and marks only the first one as the section's
     * first element. Does nothing without items.
     */
    public void setParentReferenceToItems() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ApiItem item = items.get(i);
                if (item != null) {
                    item.setParentSection(this);
                    item.setFirstElementInSection(i == 0);
                }
            }
        }
    }
}
