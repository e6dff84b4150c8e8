/*
 * Holds the list under a JSON response's "data" key; the list starts empty, so getData returns an
 * empty list when that key is absent.
 */
package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketThreads{

    @SerializedName("data")
    @Expose
    private ArrayList<TicketThread> data = new ArrayList<>();

    public ArrayList<TicketThread> getData(){
        return this.data;
    }

    public void setData(ArrayList<TicketThread> data){
        this.data = data;
    }
}
