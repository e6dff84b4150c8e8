/*
 * Describes one form field and the section it sits in: section label and display value, field id,
 * label, type, display value, default value, maximum length, layout id, and flags for required,
 * read-only, displayed and custom. It is a plain Serializable bean with a getter and setter per
 * field and no logic beyond storing values, so callers fill it field by field and read it back as
 * set.
 */
package com.zoho.support.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape; adding
 * or removing members changes it, and data serialized under the old shape will no longer
 * deserialize.
 */
public class SupportMetadata implements Serializable {
    private String sectionLabel;
    private String sectionDisplayValue;
    private String fieldId;
    private String fieldLabel;
    /**
     * Boolean flags default to false, so a field counts as optional, editable, hidden and standard
     * until the matching setter says otherwise.
     */
    private boolean isFieldRequired;
    private String fieldDisplayValue;
    private String fieldType;
    /**
     * Defaults to 0 until setFieldMaxLength is called and is stored exactly as given, with no
     * range check.
     */
    private int fieldMaxLength;
    private boolean isReadOnly;
    private boolean isFieldDisplay;
    private boolean isCustomField;
    private String layoutId;
    private String mDefaultValue;

    public String getSectionLabel() {
        return sectionLabel;
    }

    public void setSectionLabel(String mSectionLabel) {
        this.sectionLabel = mSectionLabel;
    }

    public String getSectionDisplayValue() {
        return sectionDisplayValue;
    }

    public void setSectionDisplayValue(String mSectionDisplayValue) {
        this.sectionDisplayValue = mSectionDisplayValue;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String mFieldId) {
        this.fieldId = mFieldId;
    }

    public String getFieldLabel() {
        return fieldLabel;
    }

    public void setFieldLabel(String mFieldLabel) {
        this.fieldLabel = mFieldLabel;
    }

    public void setIsFieldRequired(boolean isFieldRequired) {
        this.isFieldRequired = isFieldRequired;
    }

    public boolean isFieldRequired() {
        return isFieldRequired;
    }

    public String getFieldDisplayValue() {
        return fieldDisplayValue;
    }

    public void setFieldDisplayValue(String mFieldDisplayValues) {
        this.fieldDisplayValue = mFieldDisplayValues;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String mFieldType) {
        this.fieldType = mFieldType;
    }

    public int getFieldMaxLength() {
        return fieldMaxLength;
    }

    public void setFieldMaxLength(int mFieldLength) {
        this.fieldMaxLength = mFieldLength;
    }

    public void setIsReadOnly(boolean isReadyOnly) {
        this.isReadOnly = isReadyOnly;
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    public void setIsFieldDisplay(boolean isDisplay) {
        this.isFieldDisplay = isDisplay;
    }

    public boolean isFieldDisplay() {
        return isFieldDisplay;
    }

    public void setIsCustomField(boolean isCustomField) {
        this.isCustomField = isCustomField;
    }

    public boolean isCustomField() {
        return isCustomField;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String mLayoutId) {
        this.layoutId = mLayoutId;
    }

    public void setLayoutId() {
    }

    public String getDefaultValue() {
        return mDefaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        mDefaultValue = defaultValue;
    }
}
