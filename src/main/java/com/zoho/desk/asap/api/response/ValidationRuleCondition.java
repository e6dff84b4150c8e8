/*
 * Carries one condition that Gson reads from JSON: a condition string, a field name, and two
 * string lists under "value" and "displayValue". No field has a default, so a key missing from the
 * JSON leaves its getter returning null.
 */
package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ValidationRuleCondition{

    @SerializedName("condition")
    @Expose
    private String condition;
    @SerializedName("displayValue")
    @Expose
    private ArrayList<String> displayValue;
    @SerializedName("fieldName")
    @Expose
    private String fieldName;
    @SerializedName("value")
    @Expose
    private ArrayList<String> value;

    /**
     * Getters return the stored list objects themselves, and setters keep the reference they are
     * given, so a caller's later changes to a list show in this instance.
     */
    public String getCondition(){
        return this.condition;
    }

    public ArrayList<String> getDisplayValue(){
        return this.displayValue;
    }

    public String getFieldName(){
        return this.fieldName;
    }

    public ArrayList<String> getValue(){
        return this.value;
    }

    public void setCondition(String condition){
        this.condition = condition;
    }

    public void setDisplayValue(ArrayList<String> displayValue){
        this.displayValue = displayValue;
    }

    public void setFieldName(String fieldName){
        this.fieldName = fieldName;
    }

    public void setValue(ArrayList<String> value){
        this.value = value;
    }
}
