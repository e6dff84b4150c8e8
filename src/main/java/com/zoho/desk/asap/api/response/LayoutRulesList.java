/*
 * Wraps the layout rules a response returns under the JSON key data, which Gson reads into a list
 * of LayoutRule objects.
 */
package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * Model class that contains the list of LayoutRules
 */
public class LayoutRulesList {
    /**
     * Starts as an empty list, so an absent data key yields no rules instead of null.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<LayoutRule> data = new ArrayList<>();

    public ArrayList<LayoutRule> getData() {
        return this.data;
    }

    public void setData(ArrayList<LayoutRule> data) {
        this.data = data;
    }
}
