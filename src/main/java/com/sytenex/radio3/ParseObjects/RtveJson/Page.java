package com.sytenex.radio3.ParseObjects.RtveJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of API items. number is 1-based as sent by the server; a new Page has number 0.
 */
public class Page implements Serializable {

    private static final long serialVersionUID = -4766225011538232087L;

    @SerializedName("items")
    @Expose
    private List<ApiItem> items = null;
    @SerializedName("number")
    @Expose
    private int number;
    @SerializedName("size")
    @Expose
    private int size;
    @SerializedName("total")
    @Expose
    private int total;
    @SerializedName("totalPages")
    @Expose
    private int totalPages;

    public List<ApiItem> getItems() {
        return items;
    }

    public void setItems(List<ApiItem> items) {
        this.items = items;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalPages() {
        return totalPages;
    }

    /**
     * True while pages after the current one exist, so a new Page (number 0, totalPages 0) has none.
     */
    public boolean hasMorePages() {
        return number < totalPages;
    }
}
