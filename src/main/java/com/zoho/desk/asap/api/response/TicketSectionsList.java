/*
 * Holds the sections of a ticket form, read by Gson from the sections key. The constructor starts
 * the list empty, so a response without that key still gives an iterable list.
 */
package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketSectionsList {
    @SerializedName("sections")
    @Expose
    private ArrayList<TicketSection> sections;

    public TicketSectionsList() {
        this.sections = new ArrayList<>();
    }

    public ArrayList<TicketSection> getSections() {
        return this.sections;
    }

    public void setSections(ArrayList<TicketSection> sections) {
        this.sections = sections;
    }
}
