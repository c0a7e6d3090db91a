/*
 * Serializable model of one channel's weekly schedule, with channel details and one DiaSemana per
 * day from lunes to domingo. getDayOfWeek picks a day by number, and getDaysOfWeekList returns all
 * seven in the same fixed order, so a list index i matches day number i + 1.
 */
package com.sytenex.radio3.ParseObjects.Parrilla;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Emisiones implements Serializable {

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
    /**
     * Each day's schedule is null when the JSON lacks that key.
     */
    @SerializedName("lunes")
    private DiaSemana lunes;
    @SerializedName("martes")
    private DiaSemana martes;
    @SerializedName("miercoles")
    private DiaSemana miercoles;
    @SerializedName("jueves")
    private DiaSemana jueves;
    @SerializedName("viernes")
    private DiaSemana viernes;
    @SerializedName("sabado")
    private DiaSemana sabado;
    @SerializedName("domingo")
    private DiaSemana domingo;

    public Emisiones() {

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

    public DiaSemana getLunes() {
        return lunes;
    }

    public void setLunes(DiaSemana lunes) {
        this.lunes = lunes;
    }

    public DiaSemana getMartes() {
        return martes;
    }

    public void setMartes(DiaSemana martes) {
        this.martes = martes;
    }

    public DiaSemana getMiercoles() {
        return miercoles;
    }

    public void setMiercoles(DiaSemana miercoles) {
        this.miercoles = miercoles;
    }

    public DiaSemana getJueves() {
        return jueves;
    }

    public void setJueves(DiaSemana jueves) {
        this.jueves = jueves;
    }

    public DiaSemana getViernes() {
        return viernes;
    }

    public void setViernes(DiaSemana viernes) {
        this.viernes = viernes;
    }

    public DiaSemana getSabado() {
        return sabado;
    }

    public void setSabado(DiaSemana sabado) {
        this.sabado = sabado;
    }

    public DiaSemana getDomingo() {
        return domingo;
    }

    public void setDomingo(DiaSemana domingo) {
        this.domingo = domingo;
    }

    /**
     * Accepts 1 for lunes through 7 for domingo. Calendar.DAY_OF_WEEK values must be converted
     * first, because there 1 is SUNDAY. Any other number, such as 0 or 8, falls through the switch
     * and returns null, and a valid number also gives null when that day is missing.
     */
    public DiaSemana getDayOfWeek(int diaSemana){
        DiaSemana diaSemanaResult = null;

        switch(diaSemana){
            case 1:
                diaSemanaResult = lunes;
                break;
            case 2:
                diaSemanaResult = martes;
                break;
            case 3:
                diaSemanaResult = miercoles;
                break;
            case 4:
                diaSemanaResult = jueves;
                break;
            case 5:
                diaSemanaResult = viernes;
                break;
            case 6:
                diaSemanaResult = sabado;
                break;
            case 7:
                diaSemanaResult = domingo;
                break;
        }

        return diaSemanaResult;

    }

    /**
     * Always returns seven entries, lunes first and domingo last, including null entries for
     * missing days, so positions stay aligned with getDayOfWeek; for example, index 2 is
     * miercoles, the same as getDayOfWeek(3).
     */
    public List<DiaSemana> getDaysOfWeekList()
    {
        List<DiaSemana> diasSemanaList = new ArrayList<>();

        diasSemanaList.add(this.lunes);
        diasSemanaList.add(this.martes);
        diasSemanaList.add(this.miercoles);
        diasSemanaList.add(this.jueves);
        diasSemanaList.add(this.viernes);
        diasSemanaList.add(this.sabado);
        diasSemanaList.add(this.domingo);

        return diasSemanaList;
    }
}
