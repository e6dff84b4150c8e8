/*
 * Reads an OAuth token from a JSON string and writes it back with the same five keys, so toString
 * output can be fed to the constructor again. getAccessToken withholds the access token once
 * isExpired reports that the expiry time has passed.
 */
package com.zoho.accounts.externalportal;

import org.json.JSONException;
import org.json.JSONObject;

class IAMOAuth2Token {

	private String accessToken;
	private String refreshToken;
	private long expiryTime = -1;
	private String scopes;
	private String tokenType;

	/**
	 * Keys are read in order: scopes, access_token, expires_in, refresh_token, token_type. On the
	 * first missing key, the JSONException is logged and the later fields stay unset. For example,
	 * without refresh_token, refreshToken and tokenType stay null.
	 */
	public IAMOAuth2Token(String tokenString) {
		try {
			JSONObject tokenObject = new JSONObject(tokenString);
			scopes = tokenObject.getString("scopes");
			accessToken = tokenObject.getString("access_token");
			expiryTime = tokenObject.getLong("expires_in");
			refreshToken = tokenObject.getString("refresh_token");
			tokenType = tokenObject.getString("token_type");
		} catch (JSONException e) {
			Log.logError("Exception while string to token conversion");
		}
	}

	/**
	 * Returns null instead of the stored token once isExpired is true.
	 */
	public String getAccessToken() {
		if(!isExpired()) {
			return accessToken;
		}
		return null;
	}

	public String getRefreshToken() {
		return refreshToken;
	}
	
	public String getScopes() {
		return scopes;
	}

	public String getTokenType() {
		return tokenType;
	}
	
	public long getExpiryTime() {
		return expiryTime;
	}

	/**
	 * Compares expiryTime against System.currentTimeMillis, so the value is read as epoch
	 * milliseconds. The default of -1 always counts as expired.
	 */
	boolean isExpired() {
		return expiryTime < System.currentTimeMillis();
	}

	@Override
	public String  toString() {

		JSONObject tokenObject = new JSONObject();
		try {
			tokenObject.put("scopes", scopes);
			tokenObject.put("access_token", accessToken);
			tokenObject.put("refresh_token", refreshToken);
			tokenObject.put("token_type", tokenType);
			tokenObject.put("expires_in", expiryTime);
		} catch (JSONException e) {
			Log.logError("Exception while token to string conversion");
		}
		return tokenObject.toString();
	}
	
}
