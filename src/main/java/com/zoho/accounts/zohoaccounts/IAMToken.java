package com.zoho.accounts.zohoaccounts;

/**
 * Wrapper class for oauth access token
 */
public final class IAMToken {
	/**
	 * @return oauth access token in string format
	 */
	public String getToken() {
		return token;
	}

	/**
	 * @return how many milli seconds the access token will expire
	 */
	public long getExpiresIn() {
		return expiresIn;
	}

	/**
	 * @return Error code if the access token couldn't be fetched
	 * @see IAMErrorCodes
	 */
	public IAMErrorCodes getStatus() {
		return status;
	}

	@Override
	public String toString() {
		return "token='" + token +
				", expiresIn=" + expiresIn +
				", status=" + status;
	}

	private String token;
	private long expiresIn;
	private IAMErrorCodes status;

	/**
	 * @param token     - access token string
	 * @param expiresIn - no. of milli seconds the access token will expire
	 */
	public IAMToken(String token, long expiresIn) {
		this(token, expiresIn, IAMErrorCodes.OK);
	}


	/**
	 * @param token  - access token string
	 * @param status - Error code if the access token couldn't be fetched
	 * @see IAMErrorCodes
	 */
	public IAMToken(String token, IAMErrorCodes status) {
		// -1 stands for an unknown expiry, as in a failed fetch.
		this(token, -1, status);
	}

	/**
	 * @param status - Error code if the access token couldn't be fetched
	 * @see IAMErrorCodes
	 */
	public IAMToken(IAMErrorCodes status) {
		this(null, -1, status);
	}

	public IAMToken(String token, long expiresIn, IAMErrorCodes status) {
		this.token = token;
		this.expiresIn = expiresIn;
		this.status = status;
	}

	/**
	 * @param iamToken - IAMToken - Internal Format
	 */
	public IAMToken(InternalIAMToken iamToken) {
		this.token = iamToken.getToken();
		// The remaining time is taken once, at construction. It is negative if the token has
		// already expired, and it does not count down afterwards.
		this.expiresIn = iamToken.getMillisRemaining();
		// Status depends only on the token: null gives general_error, anything else gives OK,
		// whatever the remaining time.
		this.status = this.token != null ? IAMErrorCodes.OK : IAMErrorCodes.general_error;
	}
}
