/*
 * Wraps the data array of Product entries; because the list starts empty, an absent key yields no
 * products instead of null.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A page of products.
 */
public class ProductsList {

    @Expose
    @SerializedName("data")
    private ArrayList<Product> data = new ArrayList<>();

    public ArrayList<Product> getData() {
        return data;
    }

    public void setData(ArrayList<Product> data) {
        this.data = data;
    }
}
