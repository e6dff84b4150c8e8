/*
 * Holds business-hours settings that Gson fills from JSON: a time zone string, a nested
 * time-details object, and the holiday list.
 */
package com.zoho.deskportalsdk.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonArray;

public class BusinessHoursPreference {

    @SerializedName("timeZone")
    @Expose
    private String timeZone;
    @SerializedName("timeDetails")
    @Expose
    private BusinessHoursTimeDetails timeDetails;

    /**
     * Kept as a raw JsonArray, so callers parse each holiday entry themselves.
     */
    @SerializedName("holidayList")
    @Expose
    private JsonArray holidayList;



    public BusinessHoursTimeDetails getTimeDetails() {
        return timeDetails;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public JsonArray getHolidayList() {
        return holidayList;
    }
}
