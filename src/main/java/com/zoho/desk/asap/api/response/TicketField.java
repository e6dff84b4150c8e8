/*
 * Describes one ticket form field as Gson reads it from JSON. It carries names and labels, a type,
 * length and decimal limits, and flags for mandatory, read-only, custom, nested and PHI fields. It
 * also holds allowed values, status mappings and a dependency map. Most accessors return fields as
 * stored, but getApiName falls back to name when apiName is blank, and
 * getDependancyMappingResponseMap narrows a loosely typed field to a nested map.
 */
package com.zoho.desk.asap.api.response;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * Model Class that contains ticket field details</p>
 */
public class TicketField {
    @SerializedName("apiName")
    @Expose
    private String apiName;
    @SerializedName("decimalPlaces")
    @Expose
    private int decimalPlaces;
    @SerializedName("defaultValue")
    @Expose
    private String defaultValue;
    /**
     * Declared as Object so Gson accepts whatever JSON shape the dependency key holds; a JSON
     * object arrives as a Map, an array as a List and a string as a String.
     */
    @SerializedName("dependency")
    @Expose
    private Object dependancyMappingResponseMap;
    @SerializedName("displayLabel")
    @Expose
    private String displayLabel;
    @SerializedName("fieldName")
    @Expose
    private String fieldName;
    @SerializedName("i18NLabel")
    @Expose
    private String i18NLabel;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("isCustomField")
    @Expose
    private boolean isCustomField;
    @SerializedName("isMandatory")
    @Expose
    private boolean isMandatory;
    @SerializedName("isNested")
    @Expose
    private boolean isNested;
    @SerializedName("isPHI")
    @Expose
    private boolean isPHI;
    @SerializedName("isReadOnly")
    @Expose
    private boolean isReadOnly;
    /**
     * Primitive ints default to 0 when the response omits maxLength or decimalPlaces, so 0 can
     * mean the key was absent rather than a real limit.
     */
    @SerializedName("maxLength")
    @Expose
    private int maxLength;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * No default value, so statusMapping is null when its key is absent.
     */
    @SerializedName("statusMapping")
    @Expose
    private ArrayList<TicketStatusMapping> statusMapping;
    @SerializedName("toolTip")
    @Expose
    private String toolTip;
    @SerializedName("toolTipType")
    @Expose
    private String toolTipType;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * The constructor starts this empty; Gson replaces it when allowedValues is present.
     */
    @SerializedName("allowedValues")
    @Expose
    private ArrayList<String> allowedValues;

    /**
     * Gson calls this constructor, so allowedValues is an empty list when the response leaves the
     * key out.
     */
    public TicketField() {
        this.allowedValues = new ArrayList<>();
    }

    public ArrayList<String> getAllowedValues() {
        return this.allowedValues;
    }

    public String getApiName() {
        // TextUtils.isEmpty is true for both null and a zero-length string, and either case
        // returns name instead. For example, apiName "" with name "subject" yields "subject". A
        // string of spaces counts as not empty and is returned as is.
        return TextUtils.isEmpty(this.apiName) ? this.name : this.apiName;
    }

    public int getDecimalPlaces() {
        return this.decimalPlaces;
    }

    public String getDefaultValue() {
        return this.defaultValue;
    }

    public Map<String, Map<String, List<String>>> getDependancyMappingResponseMap() {
        // Casts the stored object to the nested map type only when it is a Map, and checks only
        // the outer Map type, not its keys or inner values. For null, a List or a String it
        // returns a new empty HashMap on each call, so entries put into that result are not kept.
        // For example, dependency [] arrives from Gson as a List and yields an empty map.
        return this.dependancyMappingResponseMap instanceof Map ? (Map<String, Map<String, List<String>>>) this.dependancyMappingResponseMap : new HashMap<String, Map<String, List<String>>>();
    }

    public String getDisplayLabel() {
        return this.displayLabel;
    }

    public String getFieldName() {
        return this.fieldName;
    }

    public String getI18NLabel() {
        return this.i18NLabel;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Reads the same field as isCustomField(); getIsMandatory and getIsReadOnly likewise mirror
     * isMandatory and isReadOnly.
     */
    public boolean getIsCustomField() {
        return this.isCustomField;
    }

    public boolean getIsMandatory() {
        return this.isMandatory;
    }

    public boolean getIsReadOnly() {
        return this.isReadOnly;
    }

    public int getMaxLength() {
        return this.maxLength;
    }

    public String getName() {
        return this.name;
    }

    public ArrayList<TicketStatusMapping> getStatusMapping() {
        return this.statusMapping;
    }

    public String getToolTip() {
        return this.toolTip;
    }

    public String getToolTipType() {
        return this.toolTipType;
    }

    public String getType() {
        return this.type;
    }

    public boolean isCustomField() {
        return this.isCustomField;
    }

    public boolean isMandatory() {
        return this.isMandatory;
    }

    public boolean isNested() {
        return this.isNested;
    }

    public boolean isPHI() {
        return this.isPHI;
    }

    public boolean isReadOnly() {
        return this.isReadOnly;
    }

    public void setAllowedValues(ArrayList<String> allowedValues) {
        this.allowedValues = allowedValues;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    /**
     * setCustomField and setIsCustomField both write isCustomField; setMandatory/setIsMandatory
     * and setReadOnly/setIsReadOnly are paired the same way.
     */
    public void setCustomField(boolean isCustomField) {
        this.isCustomField = isCustomField;
    }

    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Stores any object. A value that is not a Map makes the getter return an empty map instead of
     * this value.
     */
    public void setDependancyMappingResponseMap(Object dependancyMappingResponseMap) {
        this.dependancyMappingResponseMap = dependancyMappingResponseMap;
    }

    /**
     * Typed alternative that writes the same field, so what it stores passes the getter's Map
     * check and is returned as is.
     */
    public void setDependency(Map<String, Map<String, List<String>>> dependancyMappingResponseMap) {
        this.dependancyMappingResponseMap = dependancyMappingResponseMap;
    }

    public void setDisplayLabel(String displayLabel) {
        this.displayLabel = displayLabel;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setI18NLabel(String i18NLabel) {
        this.i18NLabel = i18NLabel;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsCustomField(boolean isCustomField) {
        this.isCustomField = isCustomField;
    }

    public void setIsMandatory(boolean isMandatory) {
        this.isMandatory = isMandatory;
    }

    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public void setMandatory(boolean isMandatory) {
        this.isMandatory = isMandatory;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNested(boolean isNested) {
        this.isNested = isNested;
    }

    public void setPHI(boolean isPHI) {
        this.isPHI = isPHI;
    }

    public void setReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public void setStatusMapping(ArrayList<TicketStatusMapping> statusMapping) {
        this.statusMapping = statusMapping;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    public void setToolTipType(String toolTipType) {
        this.toolTipType = toolTipType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
