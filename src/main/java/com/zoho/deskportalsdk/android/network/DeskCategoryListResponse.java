package com.zoho.deskportalsdk.android.network;

import com.google.gson.v.a;
import com.google.gson.v.c_2;

import java.util.ArrayList;

/**
 * The list starts empty, so callers see an empty list, not null, until a value is assigned.
 */
public class DeskCategoryListResponse {
    @a
    @c_2("data")
    private ArrayList<DeskCategoryResponse> categories = new ArrayList<>();

    public ArrayList<DeskCategoryResponse> getCategories() {
        return categories;
    }
}
