package com.zoho.support.tickets.domain.model;

import com.zoho.support.base.domain.model.BaseModel;

import org.json.JSONObject;

/**
 * A ticket as the ticket form, its parser and its data sources hand it on: the ticket id, its
 * number and subject, the full ticket JSON, its custom fields and the lookup fields the form filled.
 */
public class TicketModel extends BaseModel {

    private String ticketNumber;
    private String subject;
    private JSONObject ticketJSON;
    private JSONObject customFieldsJSON;
    private JSONObject lookUpJSON;

    public TicketModel(long id) {
        super(id);
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public JSONObject getTicketJSON() {
        return ticketJSON;
    }

    public void setTicketJSON(JSONObject ticketJSON) {
        this.ticketJSON = ticketJSON;
    }

    public JSONObject getCustomFieldsJSON() {
        return customFieldsJSON;
    }

    public void setCustomFieldsJSON(JSONObject customFieldsJSON) {
        this.customFieldsJSON = customFieldsJSON;
    }

    public JSONObject getLookUpJSON() {
        return lookUpJSON;
    }

    public void setLookUpJSON(JSONObject lookUpJSON) {
        this.lookUpJSON = lookUpJSON;
    }
}
