/*
 * Gson-mapped holder for a version number and a list of time zone strings. The list starts empty
 * rather than null. The getter returns the list itself, so callers that change it change this
 * object.
 */
package com.zoho.desk.conversation.pojo.resources;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ZDTimeZone {
    @Expose
    @SerializedName("version")
    public int version = 0;
    @Expose
    @SerializedName("timeZones")
    public ArrayList<String> timeZones = new ArrayList<>();

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public ArrayList<String> getTimeZones() {
        return timeZones;
    }

    public void setTimeZones(ArrayList<String> timeZones) {
        this.timeZones = timeZones;
    }

}
