/*
 * Gson model for one menu option, filled from the keys in @SerializedName. Every field stays null
 * when its key is missing, and tipo is kept as raw text, not parsed into an enum here.
 */
package com.sytenex.radio3.ParseObjects.Estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One side-menu option. tipo holds a MenuItemType value; feed and audios are feed URLs.
 */
public class Opcion implements Serializable {

    /**
     * Integer, so null when the key is missing; unboxing it then throws.
     */
    @SerializedName("orden")
    @Expose
    private Integer orden;
    @SerializedName("titulo")
    @Expose
    private String titulo;
    /**
     * Raw string compared elsewhere against MenuItemType values; an unknown value is kept as it
     * is.
     */
    @SerializedName("tipo")
    @Expose
    private String tipo;
    /**
     * Passed through unchanged; nothing here checks its form.
     */
    @SerializedName("icono")
    @Expose
    private String icono;
    /**
     * feed and audios are independent; either may be null while the other is set.
     */
    @SerializedName("feed")
    @Expose
    private String feed;
    @SerializedName("audios")
    @Expose
    private String audios;
    private final static long serialVersionUID = 7963041542867315072L;

    public Integer getOrden() {
        return orden;
    }

    public void setOrden(Integer orden) {
        this.orden = orden;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getIcono() {
        return icono;
    }

    public void setIcono(String icono) {
        this.icono = icono;
    }

    public String getFeed() {
        return feed;
    }

    public void setFeed(String feed) {
        this.feed = feed;
    }

    public String getAudios() {
        return audios;
    }

    public void setAudios(String audios) {
        this.audios = audios;
    }
}
