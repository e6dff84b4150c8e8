/*
 * Wraps the ValidationRule list under the JSON "data" key; the list starts empty, so a response
 * without that key gives an empty list, not null.
 */
package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ValidationRulesList{

    @SerializedName("data")
    @Expose
    private ArrayList<ValidationRule> data = new ArrayList<>();

    public ArrayList<ValidationRule> getData(){
        return this.data;
    }

    public void setData(ArrayList<ValidationRule> data){
        this.data = data;
    }
}
