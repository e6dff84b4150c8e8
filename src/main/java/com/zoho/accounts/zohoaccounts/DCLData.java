package com.zoho.accounts.zohoaccounts;

import org.json.JSONArray;
import org.json.JSONObject;

/** One data centre's entry of the location metadata that the accounts server sends. */
public class DCLData {

    private final JSONObject data;

    DCLData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }

    /** The entry of meta whose location is location; null when there is none. */
    static DCLData getTargetDCLData(JSONArray meta, String location) {
        if (meta == null || location == null) return null;
        for (int i = 0; i < meta.length(); i++) {
            JSONObject entry = meta.optJSONObject(i);
            if (entry != null && location.equalsIgnoreCase(entry.optString("location"))) {
                return new DCLData(entry);
            }
        }
        return null;
    }
}
