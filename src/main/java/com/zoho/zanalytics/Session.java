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
            JSONObject obj = new JSONObject();
            obj.put("starttime", startTime);
            obj.put("endtime", endTime);
            obj.put("batteryin", batteryIn);
            obj.put("batteryout", batteryOut);
            obj.put("networkstatus", edge);
            obj.put("orientation", orientation);
            return obj;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        JSONObject obj = getJson();
        return obj != null ? obj.toString() : null;
    }

    static Session fromJson(JSONObject obj) {
        Session session = new Session();
        session.startTime = obj.optLong("starttime");
        session.endTime = obj.optLong("endtime");
        session.batteryIn = obj.optString("batteryin", null);
        session.batteryOut = obj.optString("batteryout", null);
        session.edge = obj.optString("networkstatus", null);
        session.orientation = obj.optString("orientation", null);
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
