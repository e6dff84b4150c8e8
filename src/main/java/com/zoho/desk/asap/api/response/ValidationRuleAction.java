package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What a failed validation condition does: the alert shown on the field.
 */
public class ValidationRuleAction {

    @Expose
    @SerializedName("alert")
    private String alert;

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }
}
