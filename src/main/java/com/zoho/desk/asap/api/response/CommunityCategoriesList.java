/*
 * Wraps the response's data array. The list starts empty, so a reply without data yields an empty
 * list rather than null, though an explicit JSON null would still replace it.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A list of community categories.
 */
public class CommunityCategoriesList {

    @Expose
    @SerializedName("data")
    private ArrayList<CommunityCategory> data = new ArrayList<>();

    public ArrayList<CommunityCategory> getData() {
        return data;
    }

    public void setData(ArrayList<CommunityCategory> data) {
        this.data = data;
    }
}
