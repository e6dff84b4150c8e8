/*
 * Holds one field condition of a layout rule as Gson reads it from JSON: a name, a pattern string,
 * a list of conditions and an actions object, each read and replaced through plain getters and
 * setters. No constructor sets defaults, so any key missing from the response leaves its field
 * null.
 */
package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * Model class that contains the details on a layout rule's field condition
 */
public class LayoutRuleFieldCondition {
    @SerializedName("actions")
    @Expose
    private LayoutRuleAction actions;
    /**
     * Stays null rather than empty when the response has no conditions key, so callers must check
     * before iterating.
     */
    @SerializedName("conditions")
    @Expose
    private ArrayList<LayoutRuleCondition> conditions;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("pattern")
    @Expose
    private String pattern;

    public LayoutRuleAction getActions() {
        return this.actions;
    }

    public ArrayList<LayoutRuleCondition> getConditions() {
        return this.conditions;
    }

    public String getName() {
        return this.name;
    }

    public String getPattern() {
        return this.pattern;
    }

    public void setActions(LayoutRuleAction actions) {
        this.actions = actions;
    }

    public void setConditions(ArrayList<LayoutRuleCondition> conditions) {
        this.conditions = conditions;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }
}
