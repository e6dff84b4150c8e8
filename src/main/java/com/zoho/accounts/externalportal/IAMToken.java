/*
 * Immutable result handed to callers, holding a token string, an expiry value and a status. The
 * status-only constructor leaves the token null and expiresIn at -1, while the two-argument
 * constructor sets status to OK.
 */
package com.zoho.accounts.externalportal;

public final class IAMToken {
	private String token;
	private long expiresIn;

	private IAMErrorCodes status;

	IAMToken(IAMErrorCodes status) {
		this(null, -1, status);
	}

	public IAMErrorCodes getStatus() {
		return status;
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "token='" + token + ", expiresIn=" + expiresIn + ", status=" + status;
	}

	public IAMToken(String token, long expiresIn) {
		this(token, expiresIn, IAMErrorCodes.OK);
	}

	public IAMToken(String token,long expiresIn, IAMErrorCodes status) {
        this.token = token;
        this.expiresIn = expiresIn;
        this.status = status;
    }
	
}
