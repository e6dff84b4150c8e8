/*
 * Immutable: the field's API name, its value typed as Object and the editable flag are set once by
 * the constructor and only read back through the getters.
 */
package com.zoho.desk.asap.asap_tickets.utils;

/** A value handed in to pre-fill one field of the add-ticket form. */
public class PreFillTicketField {
    private final String fieldApiName;
    private final Object fieldValue;
    private final boolean isEditable;

    public PreFillTicketField(String fieldApiName, Object fieldValue, boolean isEditable) {
        this.fieldApiName = fieldApiName;
        this.fieldValue = fieldValue;
        this.isEditable = isEditable;
    }

    public String getFieldApiName() {
        return fieldApiName;
    }

    public Object getFieldValue() {
        return fieldValue;
    }

    public boolean isEditable() {
        return isEditable;
    }
}
