/*
 * Converts the framework's stored token JSON to fields and back. The constructor reads each key
 * with a fallback, and toString writes the same keys. Any token it produces can be read back into
 * the same values. Expiry is judged by comparing validUpto with the clock on each call.
 */
package com.zoho.accounts.clientframework;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored OAuth token of the client framework, kept as JSON in its preferences. expires_in
 * holds the absolute time (ms) at which the access token runs out. A null or broken string gives
 * an empty token that has expired.
 */
class IAMOAuth2Token {
    private String accessToken;
    private String refreshToken;
    /**
     * The -1 default is a time long past. A token with no expires_in, for example one built from
     * null, has negative remaining time.
     */
    private long validUpto = -1;
    private String scopes;
    private String tokenType;

    IAMOAuth2Token(String tokenString) {
        if (tokenString == null) {
            return;
        }
        try {
            JSONObject tokenObject = new JSONObject(tokenString);
            accessToken = tokenObject.optString("access_token", null);
            refreshToken = tokenObject.optString("refresh_token", null);
            // A missing key gives -1 and a value of 0 gives 0. Either way hasExpired is true at
            // once.
            validUpto = tokenObject.optLong("expires_in", -1);
            scopes = tokenObject.optString("scopes", null);
            tokenType = tokenObject.optString("token_type", null);
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, since the opt calls never do. A
            // malformed string therefore leaves every field at its default.
            Log.e("Exception while string to token conversion");
        }
    }

    String getAuthToken() {
        return accessToken;
    }

    void setAuthToken(String accessToken) {
        this.accessToken = accessToken;
    }

    String getRefreshToken() {
        return refreshToken;
    }

    String getScopes() {
        return scopes;
    }

    void setValidUpto(long validUpto) {
        this.validUpto = validUpto;
    }

    /**
     * For example, validUpto 1,000,600 read at clock 1,000,000 gives 600 ms left. At 1,000,600 it
     * gives 0, and hasExpired turns true.
     */
    long getMillisRemaining() {
        return validUpto - System.currentTimeMillis();
    }

    boolean hasExpired() {
        return getMillisRemaining() <= 0;
    }

    @Override
    public String toString() {
        JSONObject tokenObject = new JSONObject();
        try {
            tokenObject.put("access_token", accessToken);
            tokenObject.put("refresh_token", refreshToken);
            // org.json drops a key whose value is put as null. Null fields are therefore left out,
            // and reading the string back restores them as null through the optString fallbacks.
            tokenObject.put("expires_in", validUpto);
            tokenObject.put("scopes", scopes);
            tokenObject.put("token_type", tokenType);
        } catch (JSONException e) {
            Log.e("Exception while token to string conversion");
        }
        return tokenObject.toString();
    }
}
