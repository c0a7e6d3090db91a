/*
 * Reads the single JSON key vertical into a String. With no setter, only Gson reflection or Java
 * deserialization can fill the field, and it stays null when the key is absent.
 */
package com.sytenex.radio3.ParseObjects.RtveJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Previews implements Serializable {
    private static final long serialVersionUID = 5924899229937244203L;
    @SerializedName("vertical")
    @Expose
    private String vertical;

    public String getVertical() {
        return vertical;
    }
}
