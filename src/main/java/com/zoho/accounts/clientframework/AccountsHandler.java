/*
 * Serves access tokens for the stored account. The constructor loads the saved token JSON from
 * shared preferences. getAuthToken then either hands that token back directly or, when it has
 * expired or a refresh is forced, exchanges the refresh token on a background thread. A successful
 * refresh updates currentToken in place and writes it back under the same preference key, so later
 * handlers load the new token.
 */
package com.zoho.accounts.clientframework;

import com.zoho.accounts.externalportal.IAMErrorCodes;
import com.zoho.accounts.externalportal.IAMToken;
import android.content.Context;

import com.zoho.accounts.clientframework.prefutil.NewSharedPref;

import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeSet;

import org.json.JSONObject;

class AccountsHandler {

	private IAMOAuth2Token currentToken = null;
	/**
	 * Seven minutes in milliseconds (1000 * 60 * 7 = 420000). It is taken off the lifetime
	 * computed for WMS tokens, so they count as expired sooner.
	 */
	private static final long OFFSET_FOR_WMS = 1000 * 60 * 7;
	private Context mContext;

	public AccountsHandler(Context context) {
		mContext = context;
		// The token is read fresh from preferences on each construction. IAMClientSDK builds a new
		// handler per request, so each request sees the latest stored token.
		currentToken = new IAMOAuth2Token(new NewSharedPref(context).getFromStoredPref("com.zoho.accounts.data", null));
		Log.d(currentToken.toString());
	}

	public void getAuthToken(final IAMTokenCallback callback, final boolean forceRefresh,
			final boolean forWMS) {
		// Passes the stored token's own scopes, so the scope check in the overload compares the
		// token with itself and cannot report a mismatch.
		getAuthToken(currentToken.getScopes(), callback, forceRefresh, forWMS);
	}
	
	public void getAuthToken(final String scopes, final IAMTokenCallback callback, final boolean forceRefresh,
			final boolean forWMS) {
		if (callback != null)
			callback.onTokenFetchInitiated();
		// Ordering makes "b,a" and "a,b" compare equal in the scope check below.
		String orderedScopes = getOrderedScopes(scopes);
		// The network call runs on a new thread, so the callbacks on this path arrive off the
		// calling thread.
		if (forceRefresh || (currentToken != null && currentToken.hasExpired())) {
			new Thread() {
				public void run() {
					try {
						// Refreshes currentToken itself; the requested scopes are not sent. With
						// no refresh token stored this yields null, which is passed to
						// onTokenFetchComplete as is.
						IAMToken refreshToken = refreshAccessToken(currentToken, forWMS);
						if (callback != null)
							callback.onTokenFetchComplete(refreshToken);
					} catch (Exception e) {
						e.printStackTrace();
						if (callback != null)
							callback.onTokenFetchFailed(Util.getErrorCode(e.getMessage()));
					}
				};
			}.start();
		} else {
			if (scopes != null) {
				String currentScopes = getOrderedScopes(currentToken.getScopes());
				// On a scope mismatch this reports a failure and returns.
				if (!currentScopes.equalsIgnoreCase(orderedScopes)) {
					if (callback != null)
						callback.onTokenFetchFailed(Util.getErrorCode(""));
					return;
				}
			}
			if (callback != null)
				callback.onTokenFetchComplete(new IAMToken(currentToken.getAuthToken(), currentToken.getMillisRemaining()));
		}
	}
	
	/**
	 * Sorts a comma-separated scope list and drops duplicates through the TreeSet, e.g. "b,a,b"
	 * becomes "a,b". A value with no comma, including null, comes back unchanged. Entries are not
	 * trimmed, so "a, b" becomes " b,a" because a space sorts before letters.
	 */
	private String getOrderedScopes( String scopes ) {
		if(scopes == null) {
			return scopes;
		}
		if(scopes.contains(",")) {
			StringBuilder sb = new StringBuilder();
			TreeSet<String> set = new TreeSet<String>();
			String[] split = scopes.split(",");
			set.addAll(Arrays.asList(split));
			Iterator<String> iter = set.iterator();
			while (iter.hasNext()) {
				String next = iter.next();
				sb.append(",").append(next);
			}
			// Every entry was prefixed with a comma, so the first character is dropped.
			scopes = sb.toString().substring(1);
		}
		return scopes;
	}

	/**
	 * Posts the client credentials and refresh token to the token endpoint. If the reply has
	 * access_token, it updates the given token in place, persists it and returns a new IAMToken.
	 * Otherwise it throws with the server's error string, or an empty message. A null network
	 * response makes getResponse throw, which the caller reports as a failure.
	 */
	IAMToken refreshAccessToken(final IAMOAuth2Token token, boolean forWMS) throws Exception {
		IAMClientSDK iamclient = IAMClientSDK.getInstance(mContext);
		String refreshToken = token.getRefreshToken();
		if (refreshToken != null) {
			StringBuffer postParams = new StringBuffer();
			postParams.append("client_id=" + iamclient.getClientID())
					.append("&client_secret=" + iamclient.getClientSecret())
					.append("&refresh_token=" + refreshToken).append("&grant_type=refresh_token");
			NetworkingUtil.Response response = NetworkingUtil.connectToPOSTData(URLUtil.getIAMOAuthTokenURL(mContext), postParams.toString());
			String res = response.getResponse();
			JSONObject jobj = new JSONObject(res);
			if (jobj.has("access_token")) {
				String accessToken = jobj.getString("access_token");
				long validity = calculateExpiry(jobj.getLong("expires_in"), forWMS);
				token.setAuthToken(accessToken);
				token.setValidUpto(validity);
				new NewSharedPref(mContext).setIntoStoredPref("com.zoho.accounts.data", token.toString());
				return new IAMToken(accessToken, validity);
			} else {
				String message = "";
				if (jobj.has("error"))
					message = jobj.getString("error");
				throw new Exception(message);
			}
		}
		return null;
	}

	/**
	 * Turns a lifetime into an absolute expiry by adding it, unconverted, to currentTimeMillis.
	 * E.g. expires_in 3600000 gives now + 3180000 with forWMS and now + 3600000 without.
	 */
	static long calculateExpiry(long expires_in, boolean forWMS) {
		if (forWMS) {
			return System.currentTimeMillis() + (expires_in - OFFSET_FOR_WMS);
		} else {
			return System.currentTimeMillis() + expires_in;
		}
	}
}
