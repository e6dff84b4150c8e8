package com.zoho.zanalytics;

import org.json.JSONObject;

/**
 * One visit of a screen: its name, start and end time, and the local id of the user ("-1" for
 * none or anonymous).
 */
class Screen extends BasicInfo {
    private String screenName;
    private long startTime;
    private long endTime;
    private String uid = "-1";

    JSONObject getJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("screenname", screenName);
            json.put("sessionstarttime", getSessionStartTime());
            json.put("starttime", startTime);
            json.put("endtime", endTime);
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

    String getScreenName() {
        return screenName;
    }

    void setScreenName(String screenName) {
        this.screenName = screenName;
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

    String getUid() {
        return uid;
    }

    void setUid(String uid) {
        this.uid = uid;
    }
}
