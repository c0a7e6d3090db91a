/*
 * Gson wrapper for the now-and-next JSON, whose "items" array becomes the list of programmes.
 */
package com.sytenex.radio3.ParseObjects.NowAndNext;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArrayProgramas implements Serializable {

    private static final long serialVersionUID = -2156310740966871921L;

    @SerializedName("items")
    private List<Programa> items;

    public ArrayProgramas() {
    }

    /**
     * Never null: a missing "items" becomes an empty list that is kept.
     */
    public List<Programa> getItems() {
        // setItems(null) is allowed; the next get stores a fresh empty list, and adding to that
        // list changes this object.
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public void setItems(List<Programa> items) {
        this.items = items;
    }
}
