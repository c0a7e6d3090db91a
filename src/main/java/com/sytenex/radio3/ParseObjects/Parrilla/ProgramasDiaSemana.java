/*
 * Gson model of a day's program list together with the program count from the JSON.
 */
package com.sytenex.radio3.ParseObjects.Parrilla;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProgramasDiaSemana implements Serializable {

    /**
     * Read from the JSON and not derived from items, so it can differ from items.size(); it is 0
     * when the key is missing.
     */
    @SerializedName("numProgramas")
    private int numProgramas;
    @SerializedName("items")
    private List<ItemDiaSemana> items;

    public ProgramasDiaSemana() {

    }

    /**
     * May be null when the JSON has no "items" key; DiaSemana checks for that before use.
     */
    public List<ItemDiaSemana> getItems() {
        return items;
    }

    public void setItems(List<ItemDiaSemana> items) {
        this.items = items;
    }

    public int getNumProgramas() {
        return numProgramas;
    }

    public void setNumProgramas(int numProgramas) {
        this.numProgramas = numProgramas;
    }

}
