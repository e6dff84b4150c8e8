/*
 * Wraps the data array of Layout entries; the list starts empty, so a response lacking data still
 * yields a non-null list.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The ticket layouts of a department.
 */
public class Layouts {

    @Expose
    @SerializedName("data")
    private ArrayList<Layout> data = new ArrayList<>();

    public ArrayList<Layout> getData() {
        return data;
    }

    public void setData(ArrayList<Layout> data) {
        this.data = data;
    }
}
