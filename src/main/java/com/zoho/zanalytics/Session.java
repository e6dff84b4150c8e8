package com.zoho.zanalytics;

import org.json.JSONObject;

/**
 * One session of the app in the foreground, with the battery level at its start and end.
 */
class Session extends BasicInfo {
    private long startTime;
    private long endTime;
    private String batteryIn;
    private String batteryOut;
    private String edge;
    private String orientation;

    JSONObject getJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("starttime", startTime);
            json.put("endtime", endTime);
            json.put("batteryin", batteryIn);
            json.put("batteryout", batteryOut);
            json.put("networkstatus", edge);
            json.put("orientation", orientation);
            return json;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        JSONObject json = getJson();
        return json != null ? json.toString() : null;
    }

    static Session fromJson(JSONObject json) {
        Session session = new Session();
        session.startTime = json.optLong("starttime");
        session.endTime = json.optLong("endtime");
        session.batteryIn = json.optString("batteryin", null);
        session.batteryOut = json.optString("batteryout", null);
        session.edge = json.optString("networkstatus", null);
        session.orientation = json.optString("orientation", null);
        return session;
    }

    long getStartTime() {
        return startTime;
    }

    void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    long getEndTime() {
        return endTime;
    }

    void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    void setBatteryIn(String batteryIn) {
        this.batteryIn = batteryIn;
    }

    void setBatteryOut(String batteryOut) {
        this.batteryOut = batteryOut;
    }

    void setEdge(String edge) {
        this.edge = edge;
    }

    String getOrientation() {
        return orientation;
    }

    void setOrientation(String orientation) {
        this.orientation = orientation;
    }
}
