package com.sytenex.radio3.ParseObjects.Estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The side menu of the structure JSON. bloques stays null when the key is absent.
 */
public class Menu implements Serializable {

    @SerializedName("bloques")
    @Expose
    private List<Bloque> bloques = null;
    private final static long serialVersionUID = 5520316823477910853L;

    public List<Bloque> getBloques() {
        return bloques;
    }

    public void setBloques(List<Bloque> bloques) {
        this.bloques = bloques;
    }
}
