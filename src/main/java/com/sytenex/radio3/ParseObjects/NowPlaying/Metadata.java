/*
 * Gson model wrapping the "music" array of now-playing data. getMusicList returns null, not an
 * empty list, when the key is missing.
 */
package com.sytenex.radio3.ParseObjects.NowPlaying;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Metadata {
    @SerializedName("music")
    private List<Music> musicList;

    public Metadata(){

    }

    public List<Music> getMusicList(){
        return musicList;
    }
}
