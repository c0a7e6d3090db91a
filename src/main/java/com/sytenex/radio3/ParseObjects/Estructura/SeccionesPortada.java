/*
 * Gson-mapped home section with an order, a title, a type key and a feed URL, plus an optional
 * second feed for live content.
 */
package com.sytenex.radio3.ParseObjects.Estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SeccionesPortada  implements Serializable {

    @SerializedName("orden")
    @Expose
    private Integer orden;
    @SerializedName("titulo")
    @Expose
    private String titulo;
    @SerializedName("feed")
    @Expose
    private String feed;
    @SerializedName("tipo")
    @Expose
    private String tipo;

    /**
     * This field has a getter but no setter, so only deserialization can give it a value, and it
     * stays null when the key is absent.
     */
    @SerializedName("feedDirectos")
    @Expose
    private String feedDirectos;
    private final static long serialVersionUID = 2758866852108159271L;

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

    public String getFeed() {
        return feed;
    }

    public String getFeedDirectos(){return  feedDirectos;}

    public void setFeed(String feed) {
        this.feed = feed;
    }
    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
}
