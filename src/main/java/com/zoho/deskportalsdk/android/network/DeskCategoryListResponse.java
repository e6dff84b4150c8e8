/*
 * Wraps the list Gson reads from the data key of the solution-category reply; it starts empty
 * rather than null.
 */
package com.zoho.deskportalsdk.android.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DeskCategoryListResponse {
    @Expose
    @SerializedName("data")
    private ArrayList<DeskCategoryResponse> categories = new ArrayList<>();

    public ArrayList<DeskCategoryResponse> getCategories() {
        return categories;
    }
}
