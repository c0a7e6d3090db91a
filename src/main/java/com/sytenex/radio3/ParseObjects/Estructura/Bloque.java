/*
 * Gson model for a menu block, filled from the JSON keys named in @SerializedName. Serializable,
 * with a fixed serialVersionUID, so a serialized block stays readable while the fields are
 * unchanged.
 */
package com.sytenex.radio3.ParseObjects.Estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One block of side-menu options. orden sets its position (see BloqueComparator); a block with
 * requiereRegistro is only shown to a logged-in user.
 */
public class Bloque implements Serializable {

    /**
     * An Integer, so it is null when the key is missing, and code that unboxes it must allow for
     * that.
     */
    @SerializedName("orden")
    @Expose
    private Integer orden;
    /**
     * A primitive, so a missing key reads as false and the block is shown without login.
     */
    @SerializedName("requiereRegistro")
    @Expose
    private boolean requiereRegistro;
    /**
     * Null, not empty, when the key is missing.
     */
    @SerializedName("opciones")
    @Expose
    private List<Opcion> opciones = null;
    private final static long serialVersionUID = -3351877064121360215L;

    public Integer getOrden() {
        return orden;
    }

    public void setOrden(Integer orden) {
        this.orden = orden;
    }

    public boolean getRequiereRegistro() {
        return requiereRegistro;
    }

    public void setRequiereRegistro(boolean requiereRegistro) {
        this.requiereRegistro = requiereRegistro;
    }

    public List<Opcion> getOpciones() {
        return opciones;
    }

    public void setOpciones(List<Opcion> opciones) {
        this.opciones = opciones;
    }
}
