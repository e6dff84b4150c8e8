/*
 * Gson wrapper for a JSON response whose "data" array holds forum entries; the constructor's empty
 * list stays in place when the key is absent.
 */
package com.zoho.deskportalsdk.android.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DeskForumsList {

    @SerializedName("data")
    @Expose
    private ArrayList<DeskForumResponse> forums;

    public DeskForumsList() {
        forums = new ArrayList<>();
    }

    public ArrayList<DeskForumResponse> getForums() {
        return forums;
    }
    
}
