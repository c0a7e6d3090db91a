/*
 * Root of a schedule reply: a list of channel schedules plus a radio flag and a count. The day
 * helpers guard with hasEmisiones and then read only the first channel in the list, so any further
 * channels are ignored by them.
 */
package com.sytenex.radio3.ParseObjects.Parrilla;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Parrilla implements Serializable {

    @SerializedName("emisiones")
    private List<Emisiones> emisiones;
    @SerializedName("imgSrc1px")
    private String imgSrc1px;
    /**
     * A primitive, so a missing "is_radio" key reads as false.
     */
    @SerializedName("is_radio")
    private boolean isRadio;
    /**
     * Taken from the JSON as given and not checked against the size of emisiones; it is 0 when
     * absent.
     */
    @SerializedName("numEmisiones")
    private int numEmisiones;

    public Parrilla() {

    }

    public List<Emisiones> getEmisiones() {
        return emisiones;
    }

    public void setEmisiones(List<Emisiones> emisiones) {
        this.emisiones = emisiones;
    }

    public String getImgSrc1px() {
        return imgSrc1px;
    }

    public void setImgSrc1px(String imgSrc1px) {
        this.imgSrc1px = imgSrc1px;
    }

    public boolean isRadio() {
        return isRadio;
    }

    public void setIsRadio(boolean isRadio) {
        this.isRadio = isRadio;
    }

    public int getNumEmisiones() {
        return numEmisiones;
    }

    public void setNumEmisiones(int numEmisiones) {
        this.numEmisiones = numEmisiones;
    }

    /**
     * True only for a non-null list with at least one channel.
     */
    public boolean hasEmisiones(){
        if(emisiones != null && emisiones.size() > 0){
            return true;
        }

        return false;
    }

    /**
     * Returns the first channel's seven-entry day list, or a new empty list when there are no
     * channels, so the result is never null but may have size 0.
     */
    public List<DiaSemana> getDaysOfWeekList()
    {
        List<DiaSemana> daysOfWeekList = new ArrayList<>();
        if(hasEmisiones()){
            daysOfWeekList = getEmisiones().get(0).getDaysOfWeekList();
        }

        return daysOfWeekList;
    }

    /**
     * Delegates to the first channel with the same 1-to-7 numbering, and returns null when there
     * are no channels.
     */
    public DiaSemana getDayOfWeek(int posicionDiaSemana){
        if(hasEmisiones()){
            return getEmisiones().get(0).getDayOfWeek(posicionDiaSemana);
        }

        return null;
    }

}
