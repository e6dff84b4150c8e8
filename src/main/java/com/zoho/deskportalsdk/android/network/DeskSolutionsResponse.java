/*
 * Gson wrapper for a "data" array of articles, each a DeskSolutionResponse; the empty list from
 * the constructor stays when the key is absent.
 */
package com.zoho.deskportalsdk.android.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DeskSolutionsResponse {
    @SerializedName("data")
    @Expose
    private ArrayList<DeskSolutionResponse> solutions;

    public DeskSolutionsResponse() {
        solutions = new ArrayList<>();
    }

    public ArrayList<DeskSolutionResponse> getSolutions() {
        return solutions;
    }
}
