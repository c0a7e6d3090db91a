/*
 * Maps the JSON keys generoInf and generoInfUid onto two String fields through Gson's
 * @SerializedName. Either field stays null when its key is missing, and the getters and setters
 * pass values through unchanged.
 */
package com.sytenex.radio3.ParseObjects.RtveJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Genero implements Serializable {

    private static final long serialVersionUID = 8140968345255709063L;
    @SerializedName("generoInf")
    @Expose
    private String generoInf;
    @SerializedName("generoInfUid")
    @Expose
    private String generoInfUid;

    public String getGeneroInf() {
        return generoInf;
    }

    public void setGeneroInf(String generoInf) {
        this.generoInf = generoInf;
    }

    public String getGeneroInfUid() {
        return generoInfUid;
    }

    public void setGeneroInfUid(String generoInfUid) {
        this.generoInfUid = generoInfUid;
    }
}
