/*
 * Lists the outcomes the package reports, each paired with readable text from getDescription.
 * Server-style error strings are turned into constants by matching them against the constant
 * names.
 */
package com.zoho.accounts.externalportal;

/**
 * Util.parseErrorCode compares constant names ignoring case, so renaming a lowercase constant
 * changes which error strings map to it. Several constants share the same description text, for
 * example invalid_code and INVALID_OAUTHTOKEN.
 */
public enum IAMErrorCodes {
	
	NETWORK_ERROR("Internet Interrupted"), OK("OK"), user_cancelled("User cancelled"), nodata("No data in redirection"), unauthorized_client("OAuth Client is Invalid"), 
	invalid_client("Invalid Client ID (or) client Credentials did not match"), invalid_redirect_uri("Invalid Redirect Url configured"), invalid_client_secret("Client Secret did not match"),
	invalid_code("Code Expired (or) Invalid Refresh Token"), INVALID_OAUTHTOKEN("Code Expired (or) Invalid Refresh Token"), access_denied("Multiple requests failed with same Refresh Token"),
	invalid_scope("Invalid Scopes"), INVALID_OAUTHSCOPE("Invalid Scopes"), general_error("Something went wrong"), scope_enhancement_failed("Scope enhancement Failed"), remote_token_error("Error when getting remote token"),
	invalid_fcm_token("FCM token is invalid"), invalid_mobile_code("Refresh token revoked from web, Logout!"),
	no_user("No User present"), inactive_user("Inactive user"), invalid_grant("Invalid grant type"), token_limit_reached("Refresh token limit reached"),
	invalid_json_response("Invalid Json Response"), refresh_token_limit_reached("Limit for refresh token reached"),
	access_token_limit_reached("Limit for access token reached"), invalid_client_type("Invalid client type"), invalid_authtoken("Authtoken invalidated"),
	invalid_operation_type("Scope does has an invalid operation"), SSL_ERROR("SSL Handshake error"), scope_already_enhanced("Scope already enhanced in server"),
	google_sign_in_request_code_failed("Request code failed"), google_sign_in_authCode_failed("Could not able to get the auth code"),
	google_sign_in_failed("Google sign_in failed");

	/**
	 * Fixed per constant at declaration and returned unchanged by getDescription.
	 */
	private String description;

	IAMErrorCodes(String description) {
		this.description=description;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns the declared constant name. Util.parseErrorCode matches it case-insensitively, so
	 * "INVALID_SCOPE" resolves to invalid_scope.
	 */
	String getErrorName(){
		return name();
	}
}
