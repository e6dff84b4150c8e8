package com.zoho.accounts.zohoaccounts.networking;

import org.json.JSONObject;

import java.util.Map;

/** The body and headers of a response, as the request queue hands them over. */
public class IAMResponse {

    private final byte[] data;
    private final Map<String, String> header;

    public IAMResponse(byte[] data, Map<String, String> header) {
        this.data = data;
        this.header = header;
    }

    public byte[] getData() {
        return data;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public String getStringResponse() {
        return data == null ? null : new String(data);
    }

    /** The body as JSON; null when it is no JSON. */
    public JSONObject getJsonResponse() {
        try {
            return new JSONObject(getStringResponse());
        } catch (Exception e) {
            return null;
        }
    }
}
