/*
 * Root Gson model of a now-playing reply, holding the metadata object that lists the tracks.
 */
package com.sytenex.radio3.ParseObjects.NowPlaying;

import com.google.gson.annotations.SerializedName;

public class NowPlaying {
    @SerializedName("metadata")
    private Metadata metadata;

    public NowPlaying(){

    }

    public Metadata getMetadata(){
        return metadata;
    }
}
