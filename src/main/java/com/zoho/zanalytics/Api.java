/*
 * Holds the details of one tracked network call, filled through package-private setters, and turns
 * them into a JSON object with lower-case keys. The session start time comes from BasicInfo rather
 * than from a field of this class. The email id and uid have getters but are not among the JSON
 * fields.
 */
package com.zoho.zanalytics;

import org.json.JSONObject;

/**
 * One tracked network call: where it went, when, from which screen and with what response status.
 */
class Api extends BasicInfo {
    private String domain;
    private String urlPath;
    private String scheme;
    private String method;
    private String screenName;
    private String edge;
    private String responseStatus;
    private String errorMsg;
    private String emailId;
    private long startTime;
    private long endTime;
    /**
     * Stays "-1" until setUid is called.
     */
    private String uid = "-1";

    /**
     * Any exception while building gives null, not a partial object; a field left null is absent
     * from the result, since JSONObject.put with a null value removes the key.
     */
    JSONObject getJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("domain", domain);
            json.put("urlpath", urlPath);
            json.put("scheme", scheme);
            json.put("method", method);
            json.put("screenname", screenName);
            // The edge value is written under the key networkstatus.
            json.put("networkstatus", edge);
            json.put("responsestatus", responseStatus);
            json.put("errormsg", errorMsg);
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
        // Null when getJson failed, so callers cannot count on a string.
        JSONObject json = getJson();
        return json != null ? json.toString() : null;
    }

    void setDomain(String domain) {
        this.domain = domain;
    }

    void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    void setScheme(String scheme) {
        this.scheme = scheme;
    }

    void setMethod(String method) {
        this.method = method;
    }

    void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    void setEdge(String edge) {
        this.edge = edge;
    }

    void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    String getEmailId() {
        return emailId;
    }

    void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    void setStartTime(long startTime) {
        this.startTime = startTime;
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
