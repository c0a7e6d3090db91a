/*
 * Maps five JSON keys of a program object onto String fields through Gson's @SerializedName, with
 * plain getters and setters. A key missing from the JSON leaves its field null, and no method
 * checks, converts or relates the values.
 */
package com.sytenex.radio3.ParseObjects.RtveJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProgramInfo implements Serializable {
    private static final long serialVersionUID = -3983530205888531193L;

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("htmlUrl")
    @Expose
    private String htmlUrl;
    /**
     * channelPermalink is a plain String copied from the JSON, not a reference to a Channel
     * instance.
     */
    @SerializedName("channelPermalink")
    @Expose
    private String channelPermalink;
    /**
     * ageRangeUid and ageRange are separate keys. Nothing here keeps them consistent, so one may
     * be null while the other is set.
     */
    @SerializedName("ageRangeUid")
    @Expose
    private String ageRangeUid;
    @SerializedName("ageRange")
    @Expose
    private String ageRange;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public String getChannelPermalink() {
        return channelPermalink;
    }

    public void setChannelPermalink(String channelPermalink) {
        this.channelPermalink = channelPermalink;
    }

    public String getAgeRangeUid() {
        return ageRangeUid;
    }

    public void setAgeRangeUid(String ageRangeUid) {
        this.ageRangeUid = ageRangeUid;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }
}
