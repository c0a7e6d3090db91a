/*
 * Gson-mapped switches that tell which statistics services are enabled. A switch that is missing
 * from the JSON reads as enabled.
 */
package com.sytenex.radio3.ParseObjects.Estructura;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Stats  implements Serializable {
    /**
     * Kept as boxed Booleans so an absent key stays null, and null can then be read as true.
     */
    @SerializedName("adobe")
    @Expose
    private Boolean adobe;
    @SerializedName("comscore")
    @Expose
    private Boolean comscore;
    @SerializedName("userTracker")
    @Expose
    private Boolean userTracker;
    private final static long serialVersionUID = 4091441397896717290L;

    /**
     * null gives true, so {"adobe":false} disables it but {} leaves it enabled. Once a setter has
     * run, the field is never null again.
     */
    public boolean isAdobe() {
        return adobe != null ? adobe : true;
    }

    public void setAdobe(boolean adobe) {
        this.adobe = adobe;
    }

    public boolean isComscore() {
        return comscore != null ? comscore : true;
    }

    public void setComscore(boolean comscore) {
        this.comscore = comscore;
    }

    public boolean isUserTracker() {
        return userTracker != null ? userTracker : true;
    }

    public void setUserTracker(boolean userTracker) {
        this.userTracker = userTracker;
    }

}
