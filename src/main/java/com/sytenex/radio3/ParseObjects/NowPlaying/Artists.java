/*
 * Gson model for one artist in now-playing metadata, exposing only its name, which is null when
 * absent.
 */
package com.sytenex.radio3.ParseObjects.NowPlaying;

import com.google.gson.annotations.SerializedName;

public class Artists {
    @SerializedName("name")
    private String name;

    public Artists(){

    }

    public String getName(){
        return name;
    }
}
