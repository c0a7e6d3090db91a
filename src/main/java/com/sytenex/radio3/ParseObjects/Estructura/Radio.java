/*
 * Gson-mapped description of the radio station, made of its code, its name and the ids for the
 * station, its live asset and its podcast.
 */
package com.sytenex.radio3.ParseObjects.Estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Radio  implements Serializable {
    /**
     * All ids are kept as strings exactly as they appear in the JSON, so no number parsing happens
     * here and an absent key leaves the field null.
     */
    @SerializedName("radioCode")
    @Expose
    private String radioCode;
    @SerializedName("radioID")
    @Expose
    private String radioID;
    @SerializedName("radioLiveAssetID")
    @Expose
    private String radioLiveAssetID;
    @SerializedName("radioName")
    @Expose
    private String radioName;
    @SerializedName("radioPodcastID")
    @Expose
    private String radioPodcastID;
    /**
     * Fixes the serialized form, so a stored Radio can be read back while this value stays
     * unchanged.
     */
    private final static long serialVersionUID = 8385471077195696335L;

    public String getRadioCode() {
        return radioCode;
    }

    public void setRadioCode(String radioCode) {
        this.radioCode = radioCode;
    }

    public String getRadioID() {
        return radioID;
    }

    public void setRadioID(String radioID) {
        this.radioID = radioID;
    }

    public String getRadioLiveAssetID() {
        return radioLiveAssetID;
    }

    public void setRadioLiveAssetID(String radioLiveAssetID) {
        this.radioLiveAssetID = radioLiveAssetID;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public String getRadioPodcastID() {
        return radioPodcastID;
    }

    public void setRadioPodcastID(String radioPodcastID) {
        this.radioPodcastID = radioPodcastID;
    }

}
