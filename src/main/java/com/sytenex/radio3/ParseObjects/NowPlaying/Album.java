/*
 * Gson model for an album in now-playing metadata, exposing only its name, which is null when
 * absent.
 */
package com.sytenex.radio3.ParseObjects.NowPlaying;

import com.google.gson.annotations.SerializedName;

public class Album {
    @SerializedName("name")
    private String name;

    public Album() {
    }

    public String getName(){
        return name;
    }
}
