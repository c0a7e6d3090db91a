/*
 * A Season is an ApiItem that also carries a list of ApiItem videos. The copy constructor takes a
 * fixed set of fields from an ApiItem, and newListFrom converts a whole list of ApiItems that way.
 * The videos list starts out null and can be filled through getVideos or setVideos.
 */
package com.sytenex.radio3.ParseObjects.RtveJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Season extends ApiItem implements Serializable {


    private static final long serialVersionUID = -6408831857542416294L;
    private List<ApiItem> videos;

    public Season() {
    }

    /**
     * Only the eight fields set below are copied, so any other ApiItem state keeps its default and
     * videos stays null. A null argument yields an empty Season rather than an exception.
     */
    public Season(ApiItem apiItem) {
        if (apiItem != null) {
            this.setId(apiItem.getId());
            this.setUri(apiItem.getUri());
            this.setTitle(apiItem.getTitle());
            this.setShortTitle(apiItem.getShortTitle());
            this.setLongTitle(apiItem.getLongTitle());
            this.setPermalink(apiItem.getPermalink());
            this.setDescription(apiItem.getDescription());
            this.setImage(apiItem.getImage());
        }
    }

    /**
     * A null input gives an empty list. Otherwise the result has one Season per input element, in
     * the same order, and a null element becomes an empty Season through the constructor's null
     * check.
     */
    public static List<Season> newListFrom(List<ApiItem> itemList) {
        List<Season> list = new ArrayList<>();
        if (itemList != null) {
            for (ApiItem ai : itemList) {
                Season apiItem = new Season(ai);
                list.add(apiItem);
                apiItem.toString();
            }
        }
        return list;
    }

    public List<ApiItem> getVideos() {
        // Never returns null. A null list, including one passed to setVideos, is replaced by a new
        // empty list that is stored in the field, so items added to the returned list persist.
        if (videos == null) videos = new ArrayList<>();
        return videos;
    }

    public void setVideos(List<ApiItem> videos) {
        this.videos = videos;
    }

    public boolean hasVideos() {
        // Unlike getVideos, this does not create the list. It returns false for a null list and
        // for an empty one, for example after getVideos() is called with nothing added.
        return ((videos != null) && (videos.size() > 0));
    }
}
