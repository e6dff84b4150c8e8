package com.zoho.zanalytics;

import org.json.JSONObject;

/**
 * A crash or a non-fatal exception: the stack trace goes apart from the JSON of the rest.
 */
class Crash extends BasicInfo {
    private String stackTrace;
    private String screenname;
    private long happendat;
    private String issue;
    private String battery;
    private String orientation;
    private String edge;
    private String packagename;
    private String uid = "-1";

    JSONObject getJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("screenname", screenname);
            json.put("happenedat", happendat);
            json.put("issue", issue);
            json.put("batterystatus", battery);
            json.put("orientation", orientation);
            json.put("networkstatus", edge);
            json.put("packagename", packagename);
            json.put("sessionstarttime", getSessionStartTime());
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

    /** A crash read back from storage: its JSON and its stack trace. */
    static Crash fromJson(JSONObject json, String stackTrace) {
        Crash crash = new Crash();
        crash.screenname = json.optString("screenname", "");
        crash.happendat = json.optLong("happenedat");
        crash.issue = json.optString("issue", "");
        crash.battery = json.optString("batterystatus", "");
        crash.orientation = json.optString("orientation", "");
        crash.edge = json.optString("networkstatus", "");
        crash.packagename = json.optString("packagename", "");
        crash.stackTrace = stackTrace;
        return crash;
    }

    String getStackTrace() {
        return stackTrace;
    }

    void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    void setScreenname(String screenname) {
        this.screenname = screenname;
    }

    void setHappendat(long happendat) {
        this.happendat = happendat;
    }

    void setIssue(String issue) {
        this.issue = issue;
    }

    void setBattery(String battery) {
        this.battery = battery;
    }

    void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    void setEdge(String edge) {
        this.edge = edge;
    }

    void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    String getUid() {
        return uid;
    }

    void setUid(String uid) {
        this.uid = uid;
    }
}
