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
            JSONObject obj = new JSONObject();
            obj.put("screenname", screenname);
            obj.put("happenedat", happendat);
            obj.put("issue", issue);
            obj.put("batterystatus", battery);
            obj.put("orientation", orientation);
            obj.put("networkstatus", edge);
            obj.put("packagename", packagename);
            obj.put("sessionstarttime", getSessionStartTime());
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

    /** A crash read back from storage: its JSON and its stack trace. */
    static Crash fromJson(JSONObject obj, String stackTrace) {
        Crash crash = new Crash();
        crash.screenname = obj.optString("screenname", "");
        crash.happendat = obj.optLong("happenedat");
        crash.issue = obj.optString("issue", "");
        crash.battery = obj.optString("batterystatus", "");
        crash.orientation = obj.optString("orientation", "");
        crash.edge = obj.optString("networkstatus", "");
        crash.packagename = obj.optString("packagename", "");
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
