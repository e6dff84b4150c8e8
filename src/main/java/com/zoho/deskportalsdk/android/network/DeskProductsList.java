/*
 * Gson wrapper for a "data" array of products; the constructor's empty list remains when the JSON
 * has no such key.
 */
package com.zoho.deskportalsdk.android.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DeskProductsList {

    @SerializedName("data")
    @Expose
    private ArrayList<DeskProductResponse> products;

    public DeskProductsList() {
        products = new ArrayList<>();
    }

    public ArrayList<DeskProductResponse> getProducts() {
        return products;
    }
}
