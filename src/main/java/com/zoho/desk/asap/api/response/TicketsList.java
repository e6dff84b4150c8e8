/*
 * Wraps the data array of Ticket entries; the list starts empty, so a missing key still leaves a
 * non-null list.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A page of tickets.
 */
public class TicketsList {

    @Expose
    @SerializedName("data")
    private ArrayList<Ticket> data = new ArrayList<>();

    public ArrayList<Ticket> getData() {
        return data;
    }

    public void setData(ArrayList<Ticket> data) {
        this.data = data;
    }
}
