/*
 * Gson wrapper for a "data" array of ticket field definitions; the constructor's empty list stays
 * when the key is missing.
 */
package com.zoho.deskportalsdk.android.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DeskTicketFieldList {

    @SerializedName("data")
    @Expose
    private ArrayList<DeskTicketFieldResponse> ticketFields;

    public DeskTicketFieldList() {
        ticketFields = new ArrayList<>();
    }

    public ArrayList<DeskTicketFieldResponse> getTicketFields() {
        return ticketFields;
    }
}
