/*
 * Gson-mapped home-screen entry with an order, a type key, a title, a feed URL and a logo. esTipo
 * lets callers pick entries by type.
 */
package com.sytenex.radio3.ParseObjects.Estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Portada  implements Serializable {

    @SerializedName("orden")
    @Expose
    private Integer orden;
    @SerializedName("tipo")
    @Expose
    private String tipo;
    @SerializedName("titulo")
    @Expose
    private String titulo;
    @SerializedName("feed")
    @Expose
    private String feed;
    @SerializedName("logo")
    @Expose
    private String logo;
    private final static long serialVersionUID = 8216272920841123514L;

    public Integer getOrden() {
        return orden;
    }

    public void setOrden(Integer orden) {
        this.orden = orden;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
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

    public void setFeed(String feed) {
        this.feed = feed;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * True only when both values are non-null and equal exactly. For example, a tipo of "nownext"
     * matches NOW_AND_NEXT, while "NowNext" or a null tipo does not.
     */
    public boolean esTipo(String tipo) {
        return tipo != null && this.tipo != null && tipo.equals(this.tipo);
    }
}
