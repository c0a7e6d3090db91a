/*
 * Holds the single string that Gson reads from the JSON key firma, and is serializable so it can
 * be stored or passed with Java serialization.
 */
package com.sytenex.radio3.ParseObjects.Scraper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Sign implements Serializable {

    private static final long serialVersionUID = 418973941235805189L;

    @SerializedName("firma")
    @Expose
    private String firma;

    public String getFirma() {
        return firma;
    }

    public void setFirma(String firma) {
        this.firma = firma;
    }
}
