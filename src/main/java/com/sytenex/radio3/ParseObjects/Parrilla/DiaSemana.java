/*
 * One day in a schedule: it wraps the day's program list and looks up a program's position in it
 * by ID. Both lookups go through the programs wrapper and cope with it being null.
 */
package com.sytenex.radio3.ParseObjects.Parrilla;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DiaSemana implements Serializable {

    @SerializedName("programas")
    private ProgramasDiaSemana programas;

    public DiaSemana() {
    }

    public ProgramasDiaSemana getProgramas() {
        return programas;
    }

    public void setProgramas(ProgramasDiaSemana programas) {
        this.programas = programas;
    }

    /**
     * Returns null, not an empty list, when the day has no programs wrapper.
     */
    public List<ItemDiaSemana> getItems()
    {
        if(this.programas != null)
        {
            return this.programas.getItems();
        }

        return null;
    }

    /**
     * Reteorna la posicion (index) de un programa donde coincida el ID
     *
     * @param programaId
     * @return int posicion
     */
    public int getIndexForItemWithId(String programaId){
        // Stays -1 for a null ID, a missing or empty list, or no match.
        int index = -1;

        if(programaId != null) {
            if (this.programas != null && this.programas.getItems() != null && this.programas.getItems().size() > 0) {
                // The index == -1 condition stops the loop at the first match, so duplicate IDs
                // give the earliest position; for ids [a, b, b] and "b" the result is 1. Items
                // with a null ID are skipped.
                for (int i = 0; i < this.programas.getItems().size() && index == -1 ; i++) {
                    ItemDiaSemana itemDiaSemana = this.programas.getItems().get(i);
                    if(itemDiaSemana.getId() != null && itemDiaSemana.getId().equals(programaId))
                    {
                        index = i;
                    }
                }
            }
        }

        return index;
    }


}
