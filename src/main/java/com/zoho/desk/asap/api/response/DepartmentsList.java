/*
 * Wraps the data array of Department objects; the list starts empty, so a response without data
 * still gives a non-null list to iterate.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The departments of the portal.
 */
public class DepartmentsList {

    @Expose
    @SerializedName("data")
    private ArrayList<Department> data = new ArrayList<>();

    public ArrayList<Department> getData() {
        return data;
    }

    public void setData(ArrayList<Department> data) {
        this.data = data;
    }
}
