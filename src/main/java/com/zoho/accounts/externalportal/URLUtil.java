/*
 * Builds the portal's OAuth URLs from the base URL and client settings held by IAMClientSDK, each
 * under /accounts/op/{uniqueId}/oauth/v2. Query parameters are added either through appendParams,
 * which encodes them and skips nulls, or by plain string concatenation in getRemoteAuthUrl.
 */
package com.zoho.accounts.externalportal;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class URLUtil {

	/**
	 * Pairs with a null key or null value are skipped, and values are cast to String.
	 * appendQueryParameter encodes each pair, so a value "a b" is sent encoded.
	 */
	public static Uri appendParams(Uri baseUri, Map params) {
		Uri.Builder builder = baseUri.buildUpon();

		if(params != null) {
			Set<String> key = params.keySet();
			for (String paramKey : key) {
				if(paramKey != null && params.get(paramKey) != null){
					builder.appendQueryParameter(paramKey, (String) params.get(paramKey));
				}
			}
		}
		return builder.build();
	}

	public static String buildUrl(String baseUrl, Map params) {
		Uri baseUri = Uri.parse(baseUrl);
		baseUri = appendParams(baseUri, params);
		return baseUri.toString();
	}
	
	static String getBaseUrl(Context context) {
		return IAMClientSDK.getInstance(context).getPortalUrl();
	}
	
	static String getTokenUrl(Context context, String uniqueId) {
		return getBaseUrl(context) + "/accounts/op/" + uniqueId + "/oauth/v2/token";
	}

	/**
	 * Caller params are merged after the defaults, so a caller "state" or "scope" replaces the
	 * default value.
	 */
	static String getAuthUrl(Context context, String state, Map params, String uniqueId) {
		HashMap authParams = getAuthParams(context, state);
		if(params!=null && !params.isEmpty()) {
			authParams.putAll(params);
		}
		String path = "/accounts/op/" + uniqueId + "/oauth/v2/mobile/auth?";
		Uri baseUri = Uri.parse(getBaseUrl(context) + path);
		baseUri = appendParams(baseUri, authParams);
		return baseUri.toString();
	}

	/**
	 * Defaults for an offline authorization-code request. If the SDK returns null for scope,
	 * client ID or service name, appendParams drops that parameter.
	 */
	private static HashMap getAuthParams(Context context, String state) {
		IAMClientSDK instance = IAMClientSDK.getInstance(context);
		HashMap authParams = new HashMap();
		authParams.put("scope", instance.getScope());
		authParams.put("client_id", instance.getClientId());
		authParams.put("redirect_uri", getRedirectUri(context));
		authParams.put("response_type", "code");
		authParams.put("state", state);
		authParams.put("access_type", "offline");
		authParams.put("newmobilepage","true");
		authParams.put("forcelogout","true");
		authParams.put("servicename", instance.getServiceName());
		return authParams;
	}

	static String getNativeTokenUrl(Context context, String uniqueId) {
		return getBaseUrl(context) + "/accounts/op/" + uniqueId + "/oauth/v2/native/token";
	}

	/**
	 * The token URL with "/revoke" appended, so it changes whenever getTokenUrl does.
	 */
	static String getRevokeUrl(Context context, String uniqueId) {
		return getTokenUrl(context, uniqueId) + "/revoke";
	}

	static String getRedirectUri(Context context) {
		return IAMClientSDK.getInstance(context).getRedirectUri();
	}

	/**
	 * isJWT chooses jwt_token or user_token for the same token value. All values are concatenated
	 * as given, without the encoding appendParams applies.
	 */
	static String getRemoteAuthUrl(Context context, String authToken, String uniqueId, boolean isJWT) {
		IAMClientSDK instance = IAMClientSDK.getInstance(context);
		String remoteAuthToken = null;
		if(isJWT){
			remoteAuthToken = "&jwt_token="+authToken;
		}else{
			remoteAuthToken = "&user_token="+authToken;
		}
		String remoteAuthUrl = "/accounts/op/" + uniqueId + "/oauth/v2/mobile/remote/auth?scope=" + instance.getScope()+ "&client_id="+instance.getClientId()+"&grant_type=client_mobile_sso&client_secret="+instance.getClientSecret()+remoteAuthToken;
		return getBaseUrl(context) + remoteAuthUrl;
	}

	static String getUserInfoUrl(String baseUrl,String uniqueId) {
		return Uri.parse(baseUrl + "/accounts/op/"+uniqueId+"/oauth/v2/user/info").toString();
	}
}
