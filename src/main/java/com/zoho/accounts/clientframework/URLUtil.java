/*
 * Builds the accounts server URLs from values stored in the IAMClientSDK instance, so init must
 * have run before any of them are used. The authorization and remote-auth URLs put scopes, client
 * ID, state or credentials straight into the query. The token and revoke URLs share one path under
 * the portal ID. Two helpers read the portal and redirect URLs from string resources for the
 * shorter init.
 */
package com.zoho.accounts.clientframework;

import android.content.Context;

class URLUtil {
	
	static String getIAMOAuthURL(Context context, String state, String extraParams) {
		IAMClientSDK sdk = IAMClientSDK.getInstance(context);
		String oauthPath = "/clientoauth/v2/" 
							+ sdk.getPortalID()
							+ "/mobile/auth?scope=" 
							+ sdk.getScopes()
							+ "&client_id=" 
							+ sdk.getClientID() 
							+ "&redirect_uri=" 
							+ getRedirectURL(context) 
							+ "&response_type=code&state=" 
							+ state 
							+ "&access_type=offline&newmobilepage=true";
		String accountsURL = getAccountsURL(context);
		StringBuilder builder = new StringBuilder();
		builder.append(accountsURL).append(oauthPath);
		// extraParams is appended raw after '&', so it must already be a query fragment such as
		// key=value.
		if (extraParams != null) {
			builder.append("&").append(extraParams);
		}
		return builder.toString();
	}
	
	static String getRemoteAuthURL(Context context, String userToken) {
		IAMClientSDK sdk = IAMClientSDK.getInstance(context);
		// The client secret and user token travel in this query string; getRemoteToken posts to
		// the URL with no other parameters.
		String oauthPath = "/clientoauth/v2/" 
							+ sdk.getPortalID()
							+ "/mobile/remote/auth?scope=" 
							+ sdk.getScopes()
							+ "&client_id=" 
							+ sdk.getClientID() 
							+ "&" 
							+ "grant_type=" 
							+ "client_mobile_sso" 
							+ "&" 
							+ "client_secret=" 
							+ sdk.getClientSecret()
							+ "&" 
							+ "user_token=" 
							+ userToken;
		return getAccountsURL(context) + oauthPath;
	}
	
	static String getIAMOAuthTokenURL(Context context) {
		IAMClientSDK sdk = IAMClientSDK.getInstance(context);
		String accountsURL = getAccountsURL(context);
		StringBuilder tokenURLbuilder = new StringBuilder();
		// The same path serves both code exchange and refresh; getIAMRevokeURL appends /revoke to
		// it.
		tokenURLbuilder.append(accountsURL).append("/clientoauth/v2/").append(sdk.getPortalID())
				.append("/token");
		return tokenURLbuilder.toString();
	}

	static String getIAMRevokeURL(Context context) {
		return getIAMOAuthTokenURL(context)
				+ "/revoke";
	}

	static String getAccountsURL(Context context) {
		return IAMClientSDK.getInstance(context).getAccountsPortalBaseUrl();
	}
	
	static String getAccountsURLFromXML(Context context) {
		String accountsURL = null;
		int resourceID = Util.getStringID("iam_portal_url", context);
		// A resource ID of 0 is treated as absent and gives null.
		if (resourceID != 0) {
			accountsURL = context.getResources().getString(resourceID);
		}
		return accountsURL;
	}

	static String getRedirectURL(Context context) {
		return IAMClientSDK.getInstance(context).getRedirUrl();
	}
	
	static String getRedirectURLFromXML(Context context) {
		String redirURL = null;
		int resourceID = Util.getStringID("redir_url", context);
		if (resourceID != 0) {
			redirURL = context.getResources().getString(resourceID);
		}
		return redirURL;
	}
}
