/*
 * Describes one ticket form field as read from JSON by Gson: its name and label, type, length
 * limit, allowed values, status mappings and a nested dependency map. The constructor sets empty
 * strings and empty collections, so fields missing from the JSON read back as empty rather than
 * null. setMandatory is the only setter, so apart from that flag the object is read-only after
 * parsing.
 */
package com.zoho.deskportalsdk.android.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeskTicketFieldResponse {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("allowedValues")
    @Expose
    private List<String> allowedValues;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("maxLength")
    @Expose
    private int maxLength;

    @SerializedName("statusMapping")
    @Expose
    private List<DeskStatusMappingResponse> statusMapping;

    @SerializedName("defaultValue")
    @Expose
    private String defaultValue;

    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("isMandatory")
    @Expose
    private boolean isMandatory;

    @SerializedName("isCustomField")
    @Expose
    private boolean isCustomField;

    @SerializedName("displayLabel")
    @Expose
    private String displayLabel;

    /**
     * Two-level map from string keys to lists of strings, starting empty; its keys and values come
     * straight from the JSON.
     */
    @SerializedName("dependency")
    @Expose
    private Map<String, Map<String, List<String>>> dependency;

    /**
     * Not set in the constructor, so it stays false unless the JSON says otherwise.
     */
    @SerializedName("isReadOnly")
    @Expose
    private boolean isReadOnly;

    public DeskTicketFieldResponse() {
        displayLabel = "";
        statusMapping = new ArrayList<>();
        allowedValues = new ArrayList<>();
        defaultValue = "";
        name = "";
        type = "";
        isMandatory = false;
        isCustomField = false;
        maxLength = 0;
        dependency = new HashMap<>();
    }

    public List<String> getAllowedValues() {
        return allowedValues;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public Map<String, Map<String, List<String>>> getDependency() {
        return dependency;
    }

    public String getDisplayLabel() {
        return displayLabel;
    }

    public long getId() {
        return id;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public String getName() {
        return name;
    }

    public List<DeskStatusMappingResponse> getStatusMapping() {
        return statusMapping;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the primitive boxed as a Boolean, so the result is never null.
     */
    public Boolean isCustomField() {
        return isCustomField;
    }

    public Boolean isMandatory() {
        return isMandatory;
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    /**
     * Takes a Boolean that is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setMandatory(Boolean isMandatory) {
        this.isMandatory = isMandatory;
    }
}
