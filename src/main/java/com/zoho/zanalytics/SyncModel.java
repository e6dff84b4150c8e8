package com.zoho.zanalytics;

import org.json.JSONObject;

/**
 * One record to send: its JSON, extra data sent beside it (a crash's stack trace) and the local
 * id of its user ("-1" for none).
 */
class SyncModel {
    private JSONObject formedJson;
    private String extraData;
    private String uid = "-1";

    JSONObject getFormedJson() {
        return formedJson;
    }

    void setFormedJson(JSONObject formedJson) {
        this.formedJson = formedJson;
    }

    String getExtraData() {
        return extraData;
    }

    void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    String getUid() {
        return uid;
    }

    void setUid(String uid) {
        this.uid = uid;
    }
}
