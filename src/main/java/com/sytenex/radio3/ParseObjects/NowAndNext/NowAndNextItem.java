/*
 * Serializable channel entry in the now-and-next feed whose programs arrive wrapped in an
 * ArrayProgramas object. getProgramas hides that wrapper and never returns null, and
 * getProgramaActual builds on it by taking the first program.
 */
package com.sytenex.radio3.ParseObjects.NowAndNext;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NowAndNextItem implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("idCanal")
    private String idCanal;
    @SerializedName("nombre")
    private String nombre;
    @SerializedName("css")
    private String css;
    @SerializedName("urlDirecto")
    private String urlDirecto;
    @SerializedName("programas")
    private ArrayProgramas programas;

    /**
     * No-argument constructor used when Gson or other code creates an empty entry and fills it
     * through the setters.
     */
    public NowAndNextItem()
    {

    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdCanal() {
        return idCanal;
    }

    public void setIdCanal(String idCanal) {
        this.idCanal = idCanal;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getCss() {
        return css;
    }

    public void setCss(String css) {
        this.css = css;
    }

    public String getUrlDirecto() {
        return urlDirecto;
    }

    public void setUrlDirecto(String urlDirecto) {
        this.urlDirecto = urlDirecto;
    }

    /**
     * Returns the wrapper's list only when the wrapper exists and its list has at least one entry.
     * A null wrapper or an empty list yields a new empty ArrayList, so callers can check size
     * without a null test.
     */
    public List<Programa> getProgramas() {

        List<Programa> programasList = null;

        if(programas != null && programas.getItems().size() > 0){
            programasList = programas.getItems();
        } else {
            programasList = new ArrayList<>();
        }

        return programasList;
    }

    public void setProgramas(ArrayProgramas programas) {
        this.programas = programas;
    }


    /**
     * Treats the first program as the current one. It returns null when there are no programs or
     * when the first element is null. For example, with programs [p1, p2] it returns p1.
     */
    public Programa getProgramaActual() {
        Programa programaActual = null;

        if(getProgramas().size() > 0){
            Programa programa = getProgramas().get(0);
            if(programa != null){
                programaActual = programa;
            }
        }

        return programaActual;
    }

}
