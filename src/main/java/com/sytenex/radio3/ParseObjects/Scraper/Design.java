/*
 * Holds five values that Gson reads from JSON. Each field takes the key named in @SerializedName,
 * and @Expose keeps the field when Gson is set to skip unannotated ones. Keys missing from the
 * JSON leave the ints at 0 and the strings null.
 */
package com.sytenex.radio3.ParseObjects.Scraper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Design implements Serializable {

    /**
     * Fixed so that instances stored with Java serialization still load after compatible changes
     * to the class.
     */
    private static final long serialVersionUID = 3111838506652206138L;

    /**
     * The key class is a Java keyword, so it maps to _class, and the accessor is named getClass_
     * to stay clear of Object.getClass().
     */
    @SerializedName("class")
    @Expose
    private String _class;

    @SerializedName("numItems")
    @Expose
    private int numItems;

    @SerializedName("notoryWidth")
    @Expose
    private int notoryWidth;

    @SerializedName("numSlaves")
    @Expose
    private int numSlaves;

    @SerializedName("distribution")
    @Expose
    private String distribution;

    public String getClass_() {
        return _class;
    }

    public void setClass_(String _class) {
        this._class = _class;
    }

    public int getNumItems() {
        return numItems;
    }

    public void setNumItems(int numItems) {
        this.numItems = numItems;
    }

    public int getNotoryWidth() {
        return notoryWidth;
    }

    public void setNotoryWidth(int notoryWidth) {
        this.notoryWidth = notoryWidth;
    }

    public int getNumSlaves() {
        return numSlaves;
    }

    public void setNumSlaves(int numSlaves) {
        this.numSlaves = numSlaves;
    }

    public String getDistribution() {
        return distribution;
    }

    public void setDistribution(String distribution) {
        this.distribution = distribution;
    }
}
