package com.sytenex.radio3.ParseObjects.Search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sytenex.radio3.ParseObjects.RtveJson.RtveJson;

/**
 * Search results: programs and audios or videos.
 */

public class Search {

    @SerializedName("programs")
    @Expose
    private RtveJson programs;

    @SerializedName("videos")
    @Expose
    private RtveJson videos;

    @SerializedName("audios")
    @Expose
    private RtveJson audios;

    /**
     * Get the programs
     *
     * @return The programs
     */
    public RtveJson getPrograms() {
        return programs;
    }

    /**
     * Get the audios or videos
     *
     * @return The audios or videos
     */
    public RtveJson getMultimedias() {
        // Videos win whenever the field is non-null, unless its page is empty and audios has items.
        // Audios are also returned when videos is null.
        if (videos == null || (hasMultimedias() && (videos.getPage() == null || videos.getPage().getItems() == null || videos.getPage().getItems().isEmpty())))
            return audios;
        else
            return videos;
    }

    /**
     * True only when every link down to a non-empty item list is present. Any null along the chain
     * gives false.
     */
    public boolean hasPrograms() {
        return (programs != null && programs.getPage() != null && programs.getPage().getItems() != null && !programs.getPage().getItems().isEmpty());
    }

    public boolean hasMultimedias() {
        // As in getMultimedias, a videos object that is present but has an empty or missing page
        // still falls back to audios here.
        if (videos == null || videos.getPage() == null || videos.getPage().getItems() == null || videos.getPage().getItems().isEmpty())
            return audios != null && audios.getPage() != null && audios.getPage().getItems() != null && !audios.getPage().getItems().isEmpty();
        return true;
    }
}
