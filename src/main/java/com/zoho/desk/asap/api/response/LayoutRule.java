package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A layout rule of a department: for the field it names, field conditions whose actions show or hide fields and sections.
 */
public class LayoutRule {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("fieldName")
    private String fieldName;

    @Expose
    @SerializedName("fieldConditions")
    private ArrayList<LayoutRuleFieldCondition> fieldConditions = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public ArrayList<LayoutRuleFieldCondition> getFieldConditions() {
        return fieldConditions;
    }

    public void setFieldConditions(ArrayList<LayoutRuleFieldCondition> fieldConditions) {
        this.fieldConditions = fieldConditions;
    }
}
