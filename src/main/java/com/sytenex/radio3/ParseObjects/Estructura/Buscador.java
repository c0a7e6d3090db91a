/*
 * Gson-mapped search settings: the content URL, the predefined search URL, and the title and URL
 * of the most-searched list.
 */
package com.sytenex.radio3.ParseObjects.Estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Buscador implements Serializable {
    /**
     * Each field name is the JSON key it is read from; a key missing from the JSON leaves its
     * field null.
     */
    @SerializedName("urlContent")
    @Expose
    private  String urlContent;
    @SerializedName("tituloLomasBuscado")
    @Expose
    private String tituloLomasBuscado;
    @SerializedName("urlBuscadorPredef")
    @Expose
    private String urlBuscadorPredef;

    @SerializedName("urlLomasBuscado")
    @Expose
    private String urlLomasBuscado;


    public String getUrlContent() {
        return urlContent;
    }

    public String getTituloLomasBuscado() {
        return tituloLomasBuscado;
    }

    public String getUrlBuscadorPredef() {
        return urlBuscadorPredef;
    }

    public String getUrlLomasBuscado() {
        return urlLomasBuscado;
    }
}
