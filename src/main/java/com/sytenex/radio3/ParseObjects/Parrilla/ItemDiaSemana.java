/*
 * Gson model for one programme slot of a schedule day, filled from the keys in @SerializedName.
 * Every field is a String that stays null when its key is missing, and no field is parsed or
 * checked here.
 */
package com.sytenex.radio3.ParseObjects.Parrilla;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One programme slot of a schedule day. hora and horaFin are "HH:mm" strings. A new empty item
 * has a null id, meaning nothing is airing.
 */
public class ItemDiaSemana implements Serializable {

    /**
     * A fixed value keeps serialized items readable while the field layout stays the same.
     */
    private static final long serialVersionUID = -1938403622830745115L;

    @SerializedName("id")
    private String id;
    @SerializedName("nombre")
    private String nombre;
    /**
     * Kept as text; nothing here checks that it is "HH:mm", and it may be null.
     */
    @SerializedName("hora")
    private String hora;
    @SerializedName("horaFin")
    private String horaFin;
    /**
     * Null when the key is missing; callers must allow for a slot with no genre.
     */
    @SerializedName("genero")
    private String genero;

    /**
     * Builds the empty slot: every field null, which is how "nothing airing" is shown.
     */
    public ItemDiaSemana() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public String getHoraFin() {
        return horaFin;
    }

    public void setHoraFin(String horaFin) {
        this.horaFin = horaFin;
    }

    public String getGenero() {
        return genero;
    }

    public void setGenero(String genero) {
        this.genero = genero;
    }
}
