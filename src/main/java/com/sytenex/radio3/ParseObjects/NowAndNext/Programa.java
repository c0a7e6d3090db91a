package com.sytenex.radio3.ParseObjects.NowAndNext;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One programme of a channel's now and next list. hora and horaFin are "HH:mm" strings.
 */
public class Programa implements Serializable {

    private static final long serialVersionUID = 6075139648521839127L;

    @SerializedName("id")
    private String id;
    @SerializedName("nombre")
    private String nombre;
    @SerializedName("presentador")
    private String presentador;
    @SerializedName("imagen")
    private String imagen;
    @SerializedName("hora")
    private String hora;
    @SerializedName("horaFin")
    private String horaFin;

    public Programa() {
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

    public String getPresentador() {
        return presentador;
    }

    public void setPresentador(String presentador) {
        this.presentador = presentador;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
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

    /**
     * Minutes since midnight of the start time, e.g. "21:30" gives 1290. Returns 0 when hora is
     * missing or not "HH:mm".
     */
    public int getStartHourInMinutes() {
        try {
            String[] parts = hora.trim().split(":");
            return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Two programmes are the same when their ids are equal and not null; the start time must
     * match too, since a programme can air more than once in the list.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Programa)) return false;
        Programa other = (Programa) o;
        return id != null && id.equals(other.id)
                && (hora == null ? other.hora == null : hora.equals(other.hora));
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
