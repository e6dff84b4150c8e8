/*
 * Public entry point to the sign-in SDK, kept as one shared instance whose context is replaced on
 * every getInstance call. init stores the portal URL, redirect URL, client credentials, portal ID
 * and scopes that URLUtil reads when building requests. Sign-in begins with presentLoginScreen,
 * which opens ChromeTabActivity on the authorization URL with a fresh state. It completes in
 * handleRedirection, which checks the returned state and exchanges the code on a worker thread,
 * storing the token JSON under one preference key. Token reads go through AccountsHandler, while
 * revoke and flush clear that stored entry.
 */
package com.zoho.accounts.clientframework;

import com.zoho.accounts.externalportal.IAMErrorCodes;
import com.zoho.accounts.externalportal.IAMToken;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;

import com.zoho.accounts.clientframework.prefutil.NewSharedPref;
import com.zoho.accounts.clientframework.prefutil.OldSharedPref;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class IAMClientSDK {

	private static IAMClientSDK mInstance = null;
	/**
	 * Static so the callback given to presentLoginScreen is still there when the redirect activity
	 * calls handleRedirection; a later login replaces it.
	 */
	private static IAMTokenCallback tokenCallback;
	/**
	 * Set through setChromeTabActivity; handleRedirection finishes it, when non-null, after
	 * handling a redirect.
	 */
	private static ChromeTabActivity chromeTabActivity;
	private String accountsPortalBaseUrl;
	private String redirUrl;
	private String clientID;
	private String clientSecret;
	private String portalID;
	private String scopes;
	/**
	 * State sent with the last login request. handleRedirection compares it and then clears it, so
	 * each state is accepted at most once.
	 */
	private String authState;
	private Context mContext = null;

	public static IAMTokenCallback getTokenCallback() {
		return tokenCallback;
	}

	private IAMClientSDK(Context context) {
		this.mContext = context;
	}
	
	private void setContext( Context context ) {
		this.mContext = context;
	}

	/**
	 * The first call creates the instance; later calls only swap its context. The latest caller's
	 * context is then used by all later work that reads mContext, including background tasks
	 * already running.
	 */
	public static IAMClientSDK getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new IAMClientSDK(context);
		} else {
			mInstance.setContext(context);
		}

		return mInstance;
	}

	public boolean isUserSignedIn() {
		// Signed in only means a token entry is stored; its expiry is not checked.
		return (new NewSharedPref(mContext).getFromStoredPref("com.zoho.accounts.data", null) != null);
	}

	public void presentLoginScreen(Context context, IAMTokenCallback callback, String extraParams) {
		presentLoginScreen(context, callback, extraParams, Color.BLACK);
	}

	public void presentLoginScreen(Context context, IAMTokenCallback callback, String extraParams, int color) {
		IAMClientSDK.tokenCallback = callback;
		// A UUID string has 36 ASCII characters, which encode to 48 Base64 characters. Keeping the
		// first 20 also drops the newline that Base64.DEFAULT appends.
		String state = new String(Base64.encode(UUID.randomUUID().toString().getBytes(), Base64.DEFAULT)).substring(0,
				20);
		authState = state;
		String iamoauthurl = URLUtil.getIAMOAuthURL(mContext, state, extraParams);
		Intent intent = new Intent(context, ChromeTabActivity.class);
		intent.putExtra("com.zoho.accounts.url", iamoauthurl);
		intent.putExtra("com.zoho.accounts.color", color);
		context.startActivity(intent);
	}

	public void getRemoteToken(final String userToken, final IAMTokenCallback tokenFetchCallback) {
		// onPreExecute and onPostExecute run on the main thread, but failures are reported from
		// doInBackground on the worker thread.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result != null) {
					tokenFetchCallback.onTokenFetchComplete(new IAMToken(result, -1));
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				tokenFetchCallback.onTokenFetchInitiated();
			}

			protected String doInBackground(Void... params) {
				// The whole request, client secret and user token included, is already in the URL
				// from getRemoteAuthURL, so no params are passed.
				NetworkingUtil.Response response = NetworkingUtil.connectToPOSTData(
						URLUtil.getRemoteAuthURL(mContext, userToken), null, null);
				String token = null;
				try {
					JSONObject responseJSON = new JSONObject(response.getResponse());
					if (responseJSON.has("access_token") && responseJSON.has("refresh_token")) {
						// Stores expires_in as an absolute time with no WMS offset, e.g. 3600000
						// stored at time T becomes T + 3600000.
						responseJSON.put("expires_in",
								responseJSON.getLong("expires_in") + System.currentTimeMillis());
						// The configured scopes are saved with the token so that AccountsHandler
						// can compare them with requested scopes.
						responseJSON.put("scopes", getScopes());
						token = responseJSON.getString("access_token");
						new NewSharedPref(mContext).setIntoStoredPref("com.zoho.accounts.data",
								responseJSON.toString());
					} else {
						if (responseJSON.has("error")) {
							IAMErrorCodes errorCode = Util.getErrorCode(responseJSON
									.getString("error"));
							tokenFetchCallback.onTokenFetchFailed(errorCode);
						}
					}
				} catch (JSONException e) {
					IAMErrorCodes errorCode = IAMErrorCodes.general_error;
					tokenFetchCallback.onTokenFetchFailed(errorCode);
				} catch (Exception e) {
					IAMErrorCodes errorCode = IAMErrorCodes.NETWORK_ERROR;
					tokenFetchCallback.onTokenFetchFailed(errorCode);
				}
				return token;
			};

		}.execute();

	}

	/**
	 * Exchanges an authorization code for tokens on a new thread. On success the expiry gets the
	 * seven-minute WMS offset and the configured scopes are added. The callback then receives the
	 * token, and only after that is the JSON written to preferences.
	 */
	private void fetchOauthAndLogin(final String code, final String client_id, final String clientSecret,
			final String redirUrl) {

		new Thread() {
			public void run() {
				try {
					StringBuffer postParams = new StringBuffer();
					postParams.append("client_id=" + client_id).append("&redirect_uri=" + redirUrl)
							.append("&client_secret=" + clientSecret).append("&code=" + code)
							.append("&grant_type=authorization_code");
					NetworkingUtil.Response response = NetworkingUtil.connectToPOSTData(
							URLUtil.getIAMOAuthTokenURL(mContext), postParams.toString());
					JSONObject responseJSON = new JSONObject(response.getResponse());
					// Both tokens are required; a reply holding only an access token goes to the
					// error branch.
					if (responseJSON.has("access_token") && responseJSON.has("refresh_token")) {
						responseJSON.put("expires_in",
								AccountsHandler.calculateExpiry(responseJSON.getLong("expires_in"), true));
						responseJSON.put("scopes", getScopes());

						IAMOAuth2Token token = new IAMOAuth2Token(responseJSON.toString());
						if (tokenCallback != null) {
							IAMToken iamToken = new IAMToken(token.getAuthToken(),
									token.getMillisRemaining());
							tokenCallback.onTokenFetchComplete(iamToken);
						}

						new NewSharedPref(mContext).setIntoStoredPref("com.zoho.accounts.data",
								responseJSON.toString());
					} else {
						// general_error stands when the reply has no error field.
						IAMErrorCodes errorCode = IAMErrorCodes.general_error;
						if (responseJSON.has("error"))
							errorCode = Util.getErrorCode(responseJSON.getString("error"));

						if (tokenCallback != null)
							tokenCallback.onTokenFetchFailed(errorCode);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(e.getMessage());
					if (tokenCallback != null)
						tokenCallback.onTokenFetchFailed(Util.getErrorCode(e.getMessage()));
				}
			};
		}.start();
	}

	/**
	 * Called by the activity that receives the redirect. With no intent data, only
	 * onTokenFetchInitiated is reported and the activity stays open. Otherwise one branch runs: a
	 * reported error, a state failure or a code exchange. Both the tab activity and the caller are
	 * then finished.
	 */
	public void handleRedirection(Activity self) {
		if (tokenCallback != null)
			tokenCallback.onTokenFetchInitiated();
		Intent intent = self.getIntent();
		if (intent != null && intent.getData() != null) {
			Uri data = intent.getData();
			// The query carries the authorization code, so it is left out of the log
			Log.e(data.buildUpon().clearQuery().build().toString());
			String error = data.getQueryParameter("error");
			String returnedState = data.getQueryParameter("state");
			String expectedState = authState;
			// Cleared before the check, so a second redirect carrying the same state is rejected.
			authState = null;
			if (error == null) {
				// A null expected state, as when no login is pending, always fails.
				if (expectedState != null && expectedState.equals(returnedState)) {
					String code = data.getQueryParameter("code");
					// The redirect URL comes from the same configured value used in the
					// authorization request, as the code exchange expects a matching redirect_uri.
					fetchOauthAndLogin(code, getClientID(), clientSecret, URLUtil.getRedirectURL(self));
				} else {
					if (tokenCallback != null)
						tokenCallback.onTokenFetchFailed(IAMErrorCodes.general_error);
				}
			} else {
				if (tokenCallback != null)
					tokenCallback.onTokenFetchFailed(Util.getErrorCode(error));
			}
			if (chromeTabActivity != null) {
				chromeTabActivity.finishActivity();
			}
			self.finish();
		}
	}

	/**
	 * Each call builds a new AccountsHandler, which reloads the stored token; these methods never
	 * force a refresh.
	 */
	public void getToken(IAMTokenCallback callback) {
		AccountsHandler handler = new AccountsHandler(mContext);
		handler.getAuthToken(callback, false , false);
	}
	
	public void getToken(String scopes, IAMTokenCallback callback) {
		AccountsHandler handler = new AccountsHandler(mContext);
		handler.getAuthToken(scopes, callback, false , false);
	}

	/**
	 * The WMS variants differ only in shortening a refreshed token's expiry by seven minutes.
	 */
	public void getTokenForWMS(IAMTokenCallback callback) {
		AccountsHandler handler = new AccountsHandler(mContext);
		handler.getAuthToken(callback, false, true);
	}
	
	public void getTokenForWMS(String scopes, IAMTokenCallback callback) {
		AccountsHandler handler = new AccountsHandler(mContext);
		handler.getAuthToken(scopes, callback, false, true);
	}

	/**
	 * Sends the stored refresh token as a query parameter to the revoke URL on a worker thread.
	 * Any response containing "success" counts as success, and only then is the stored token
	 * cleared, after the listener has run. Listener calls happen on the worker thread. With no
	 * stored token, only a log line is written and the listener is not called.
	 */
	public void revoke(final OnLogoutListener logoutListener) {
		final NewSharedPref newSharedPref = new NewSharedPref(mContext);
		if (isUserSignedIn()) {
			final IAMOAuth2Token token = new IAMOAuth2Token(
					newSharedPref.getFromStoredPref("com.zoho.accounts.data"));
			new AsyncTask<String, String, Void>() {
				protected Void doInBackground(String... token) {
					try {
						String refreshToken = token[0];
						NetworkingUtil.Response response = NetworkingUtil.connectToGETData(
								URLUtil.getIAMRevokeURL(mContext), "token=" + refreshToken,
								null);
						if (response.getResponse().contains("success")) {
							logoutListener.onLogoutSuccess();
							newSharedPref.setIntoStoredPref("com.zoho.accounts.data", null);
						} else {
							logoutListener.onLogoutFailed();
						}
					} catch (Exception e) {
						logoutListener.onLogoutFailed();
					}
					return null;
				};
			}.execute(token.getRefreshToken());
		} else {
			Log.e("No user to revoke");
		}
	}

	
	public String getClientSecret() {
		// Values go through Util.encode, which is also the form URLUtil puts into request URLs.
		return Util.encode(clientSecret);
	}

	/**
	 * The stored token entry is moved from OldSharedPref to NewSharedPref when migration is
	 * needed, before the configuration is set. Reads after init therefore find a token saved in
	 * the old storage.
	 */
	public void init(final String portalBaseUrl, final String redirURL, final String clientId, final String clientSecret, final String portalId,
			final String scopes) {
		List<String> stringPrefKeys = new ArrayList<>();
		stringPrefKeys.add("com.zoho.accounts.data");
		new NewSharedPref(mContext).migrateIfNeeded(new OldSharedPref(mContext), stringPrefKeys);
		setAccountsPortalBaseUrl(portalBaseUrl);
		setRedirUrl(redirURL);
		setClientID(clientId);
		setClientSecret(clientSecret);
		setPortalID(portalId);
		setScopes(scopes);
	}

	public String getAccountsPortalBaseUrl() {
		return accountsPortalBaseUrl;
	}

	public void setAccountsPortalBaseUrl(String accountsPortal) {
		this.accountsPortalBaseUrl = accountsPortal;
	}


	public String getRedirUrl() {
		return redirUrl;
	}

	public void setRedirUrl(String redirUrl) {
		this.redirUrl = redirUrl;
	}

	public void init(final String clientId, final String clientSecret, final String portalId, final String scopes) {
		// Portal and redirect URLs come from the string resources iam_portal_url and redir_url; a
		// missing resource gives null.
		init(URLUtil.getAccountsURLFromXML(mContext), URLUtil.getRedirectURLFromXML(mContext), clientId, clientSecret, portalId, scopes);
	}

	public void init(String scopes) {
		// Reuses the credentials from an earlier init and re-reads the URLs from resources, so it
		// only makes sense after a full init.
		init(clientID, clientSecret, portalID, scopes);
	}

	/**
	 * Clears the credentials, scopes and stored token, but keeps the portal and redirect URLs.
	 */
	public void flush() {
		setClientID(null);
		setClientSecret(null);
		setPortalID(null);
		setScopes(null);
		new NewSharedPref(mContext).setIntoStoredPref("com.zoho.accounts.data", null);
	}

	public void setClientID(String clientID) {
		// The setters write through mInstance, which is this same object whenever it came from
		// getInstance.
		IAMClientSDK.mInstance.clientID = clientID;
	}

	public void setClientSecret(String clientSecret) {
		IAMClientSDK.mInstance.clientSecret = clientSecret;
	}

	public void setPortalID(String portalID) {
		IAMClientSDK.mInstance.portalID = portalID;
	}

	public void setScopes(String scopes) {
		IAMClientSDK.mInstance.scopes = scopes;
	}
	
	public String getPortalID() {
		return Util.encode(IAMClientSDK.mInstance.portalID);
	}
	
	public String getClientID() {
		return Util.encode(IAMClientSDK.mInstance.clientID);
	}
	
	public String getScopes() {
		return IAMClientSDK.mInstance.scopes;
	}

	public static void showLogs() {
		Log.setDebugMode();
	}
	
	static void setChromeTabActivity(ChromeTabActivity value) {
		chromeTabActivity = value ;
	}
	
	public interface OnLogoutListener {
		void onLogoutSuccess();

		void onLogoutFailed();
	}

}
