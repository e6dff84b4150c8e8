/*
 * Gson wrapper whose list is read from the JSON array under the key data.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A page of accounts.
 */
public class ASAPAccounts {

    /**
     * Starts empty, so a response with no data key yields an empty list instead of null.
     */
    @Expose
    @SerializedName("data")
    private ArrayList<ASAPAccount> data = new ArrayList<>();

    public ArrayList<ASAPAccount> getData() {
        return data;
    }

    public void setData(ArrayList<ASAPAccount> data) {
        this.data = data;
    }
}
