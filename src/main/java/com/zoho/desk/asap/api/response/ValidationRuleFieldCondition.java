/*
 * Groups a named entry from JSON with its list of ValidationRuleCondition items, a pattern string
 * and one ValidationRuleAction under the "actions" key. Gson fills each field by its serialized
 * name, and none has a default, so a missing key leaves null.
 */
package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ValidationRuleFieldCondition{

    /**
     * Holds a single object, not a list, even though the JSON key is plural.
     */
    @SerializedName("actions")
    @Expose
    private ValidationRuleAction actions;
    @SerializedName("conditions")
    @Expose
    private ArrayList<ValidationRuleCondition> conditions;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("pattern")
    @Expose
    private String pattern;

    public ValidationRuleAction getActions(){
        return this.actions;
    }

    public ArrayList<ValidationRuleCondition> getConditions(){
        return this.conditions;
    }

    public String getName(){
        return this.name;
    }

    public String getPattern(){
        return this.pattern;
    }

    public void setActions(ValidationRuleAction actions){
        this.actions = actions;
    }

    public void setConditions(ArrayList<ValidationRuleCondition> conditions){
        this.conditions = conditions;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setPattern(String pattern){
        this.pattern = pattern;
    }
}
