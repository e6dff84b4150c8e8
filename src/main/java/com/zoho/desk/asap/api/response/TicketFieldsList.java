/*
 * Wraps the ticket fields a response returns under the JSON key data, which Gson parses into
 * TicketField objects.
 */
package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * Model Class that contains the list of ticket fields</p>
 */
public class TicketFieldsList {
    @SerializedName("data")
    @Expose
    private ArrayList<TicketField> data;

    /**
     * Starts with an empty list, so an absent data key gives no fields instead of null.
     */
    public TicketFieldsList() {
        this.data = new ArrayList<>();
    }

    public ArrayList<TicketField> getData() {
        return this.data;
    }

    public void setData(ArrayList<TicketField> data) {
        this.data = data;
    }
}
