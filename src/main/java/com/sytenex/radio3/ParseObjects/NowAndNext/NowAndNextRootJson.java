/*
 * Root of the now-and-next JSON, holding the list of channel entries under "emisiones".
 */
package com.sytenex.radio3.ParseObjects.NowAndNext;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NowAndNextRootJson implements Serializable {

    @SerializedName("emisiones")
    private List<NowAndNextItem> emisiones;

    /**
     * Replaces a null list with an empty ArrayList once and keeps it, so later calls and any
     * additions share that same list.
     */
    public List<NowAndNextItem> getEmisiones(){
        if(emisiones == null){
            emisiones = new ArrayList<>();
        }

        return emisiones;
    }

    public void setEmisiones(List<NowAndNextItem> emisiones) {
        this.emisiones = emisiones;
    }

}
