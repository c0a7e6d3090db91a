/*
 * Holds three Strings read by Gson from the keys videosRef, audiosRef and multimediasRef, the same
 * three keys that Channel also maps. The two classes share no code, so renaming a key in one does
 * not change the other. A missing key leaves its field null.
 */
package com.sytenex.radio3.ParseObjects.RtveJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Link implements Serializable {
    private static final long serialVersionUID = 2790114862587784729L;

    @SerializedName("videosRef")
    @Expose
    private String videosRef;
    @SerializedName("audiosRef")
    @Expose
    private String audiosRef;
    @SerializedName("multimediasRef")
    @Expose
    private String multimediasRef;

    public String getVideosRef() {
        return videosRef;
    }

    public void setVideosRef(String videosRef) {
        this.videosRef = videosRef;
    }

    public String getAudiosRef() {
        return audiosRef;
    }

    public void setAudiosRef(String audiosRef) {
        this.audiosRef = audiosRef;
    }

    public String getMultimediasRef() {
        return multimediasRef;
    }

    public void setMultimediasRef(String multimediasRef) {
        this.multimediasRef = multimediasRef;
    }
}
