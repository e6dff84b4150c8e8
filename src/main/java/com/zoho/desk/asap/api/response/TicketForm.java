package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * Model class that contains the sections of a ticket form
 * </p>
 */
public class TicketForm {
    /**
     * No default: form is null when the key is absent, so check it before calling getSections.
     */
    @SerializedName("form")
    @Expose
    private TicketSectionsList form;

    public TicketSectionsList getForm() {
        return this.form;
    }

    public void setForm(TicketSectionsList form) {
        this.form = form;
    }
}
