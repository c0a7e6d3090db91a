/*
 * Gson model of one track in now-playing metadata, with its album, title, artist list and image
 * URL. Every getter returns null when its key is absent.
 */
package com.sytenex.radio3.ParseObjects.NowPlaying;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Music {

    @SerializedName("album")
    private Album album;

    @SerializedName("title")
    private String title;

    @SerializedName("artists")
    private List<Artists> artists;

    /**
     * Mapped from the JSON key "URLimagen", whose casing must match exactly for Gson to fill it.
     */
    @SerializedName("URLimagen")
    private String urlImagen;

    public Music() {
    }

    public Album getAlbum() {
        return album;
    }

    public String getTitle() {
        return title;
    }

    public List<Artists> getArtists() {
        return artists;
    }

    public String getUrlImagen() {
        return urlImagen;
    }
}
