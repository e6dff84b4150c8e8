/*
 * Gson wrapper that reads a user's badge array from the JSON key data.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The badges of a community user.
 */
public class ASAPBadges {

    /**
     * Starts empty, so a reply with no data key gives an empty list instead of null.
     */
    @Expose
    @SerializedName("data")
    private ArrayList<ASAPBadge> data = new ArrayList<>();

    public ArrayList<ASAPBadge> getData() {
        return data;
    }

    public void setData(ArrayList<ASAPBadge> data) {
        this.data = data;
    }
}
