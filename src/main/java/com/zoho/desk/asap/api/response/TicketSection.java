package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * Model class that contains the details on layout sections
 * <p>
 * <code>{@link TicketSectionsList#getSections()}</code> would return an
 * arraylist of this
 */
public class TicketSection {
    /**
     * Unlike TicketSectionsList.sections, fields has no default and is null when the key is
     * absent, so callers iterating it must check first.
     */
    @SerializedName("fields")
    @Expose
    private ArrayList<TicketField> fields;
    @SerializedName("sectionName")
    @Expose
    private String sectionName;

    public ArrayList<TicketField> getFields() {
        return this.fields;
    }

    public String getSectionName() {
        return this.sectionName;
    }

    public void setFields(ArrayList<TicketField> fields) {
        this.fields = fields;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }
}
