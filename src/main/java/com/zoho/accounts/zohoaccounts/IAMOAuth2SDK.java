package com.zoho.accounts.zohoaccounts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.webkit.WebView;

import androidx.fragment.app.FragmentManager;

import com.zoho.accounts.zohoaccounts.constants.ForceTokenReason;
import com.zoho.accounts.zohoaccounts.constants.IAMConstants;
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse;
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The sign-in SDK's entry point: the signed-in user (kept by zuid in the SDK's preferences, the
 * user rows in {@link DBHelper}), tokens through {@link AccountsHandler}, the browser sign-in
 * through {@link ChromeTabActivity}, and sign-out.
 */
public class IAMOAuth2SDK {

    /** Told when a sign-out has finished or failed. */
    public interface OnLogoutListener {
        void onLogoutSuccess();

        void onLogoutFailed();
    }

    private static final String PREFS = "iamlib.properties";
    private static final String KEY_CURRENT_USER = "current_user_zuid";

    private static IAMOAuth2SDK instance;

    /** The callback, scopes and user of the browser flow that is running; its redirect reads them. */
    static IAMTokenCallback tokenCallback;
    static String specialCaseScope;
    static UserData specialCaseUser;
    /** Set when the running browser flow confirms an unconfirmed user; requests then say so. */
    static boolean unconfirmedToken;

    /** Who hears the end of the browser flow that is running; cleared when its tab goes. */
    private static ResultHandler resultHandler;
    private static BaseTokenRequest primaryCallback, secondaryCallback;
    /** The state sent by the browser flow that is running ("" when its page takes none); null when none runs. */
    private static String expectedState;

    private boolean inProgress;
    private ChromeTabActivity activeTab;

    private final Context context;

    private IAMOAuth2SDK(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized IAMOAuth2SDK getInstance(Context context) {
        if (instance == null) {
            instance = new IAMOAuth2SDK(context);
        }
        return instance;
    }

    static void setTokenCallback(IAMTokenCallback callback) {
        tokenCallback = callback;
    }

    static void setSpecialCaseScope(String scope) {
        specialCaseScope = scope;
    }

    static void setSpecialCaseUser(UserData user) {
        specialCaseUser = user;
    }

    static ResultHandler getResultHandler() {
        return resultHandler;
    }

    static BaseTokenRequest getPrimaryCallback() {
        return primaryCallback;
    }

    static BaseTokenRequest getSecondaryCallback() {
        return secondaryCallback;
    }

    /** Forgets the callbacks of the finished browser flow. */
    static void clear() {
        resultHandler = null;
        primaryCallback = null;
        secondaryCallback = null;
        unconfirmedToken = false;
    }

    void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    ChromeTabActivity getActiveTab() {
        return activeTab;
    }

    void setActiveTab(ChromeTabActivity activeTab) {
        this.activeTab = activeTab;
    }

    /**
     * The state of the browser flow that is running, for the page that the tab opens for urlFor (one is kept here
     * when the flow kept none), so that its redirect matches; a fresh one when the flow's page takes none.
     */
    String getStateParameter(Context context, int urlFor) {
        if (expectedState == null) {
            expectedState = newState();
        }
        return expectedState.isEmpty() ? newState() : expectedState;
    }

    /** A fresh state value: the first 20 characters of a random UUID in base64. */
    private static String newState() {
        return Base64.encodeToString(UUID.randomUUID().toString().getBytes(), Base64.DEFAULT).substring(0, 20);
    }

    /** Whether the sign-in app that shares accounts through AccountManager is installed and signed alike. */
    boolean isAccountManagerSupported() {
        return AuthHelper.isPackageInstalled(context, AuthConfig.getInstance().getPackageName(false)) && AuthHelper.hasMatchingSignature(context);
    }

    /** The privacy policy must be accepted once before sign-in. */
    boolean isPrivacyPolicyRequired(Context context) {
        return true;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Sets the scopes that sign-in asks for and the app name the sign-in screens show, with the accounts server, client
     * id and redirect URL that the app's resources give (iam_server_url, c_id, redir_url).
     */
    public void init(String scopes, String appName) {
        IAMConfig.Builder.getBuilder().setInitScopes(scopes).setAccountsBaseUrl(URLUtils.getInitialAccountsURL(context))
                .setCid(context.getString(context.getResources().getIdentifier("c_id", "string", context.getPackageName())))
                .setRedirectUrl(URLUtils.getRedirectURL(context));
        AuthConfig.Builder.getInstance().setScopes(scopes).setAppName(appName);
    }

    /**
     * The data centres offered for sign-up, one endpoint each (the global one is added when
     * missing). The environment is carried by the endpoints' data-centre urls.
     */
    public void setRegisterEndpoints(List<AuthEndpoint> endpoints, EnvironmentType environmentType) {
        AuthConfig.Builder.getInstance().setRegisterEndpoints(new ArrayList<>(endpoints));
    }

    public boolean isUserSignedIn() {
        return getCurrentUser() != null;
    }

    /** Null when nobody is signed in or the stored user is gone. */
    public UserData getCurrentUser() {
        String zuid = prefs().getString(KEY_CURRENT_USER, null);
        return zuid == null ? null : DBHelper.getInstance(context).getUser(zuid);
    }

    /** A null user signs the current one out of this holder (its stored rows stay). */
    public void setCurrentUser(UserData user) {
        if (user == null) {
            prefs().edit().remove(KEY_CURRENT_USER).apply();
        } else {
            prefs().edit().putString(KEY_CURRENT_USER, user.getZuid()).apply();
        }
    }

    UserData getUser(String zuid) {
        return DBHelper.getInstance(context).getUser(zuid);
    }

    String getRefreshToken(String zuid) {
        return DBHelper.getInstance(context).getToken(zuid, InternalIAMToken.TYPE_REFRESH_TOKEN).getToken();
    }

    String getClientSecret(String zuid) {
        return DBHelper.getInstance(context).getToken(zuid, InternalIAMToken.TYPE_CLIENT_SECRET).getToken();
    }

    /** The user's own accounts server, else the configured one. */
    String getAccountsBaseURL(UserData user) {
        if (user != null && user.getAccountsBaseURL() != null) {
            return user.getAccountsBaseURL();
        }
        return IAMConfig.getInstance().getAccountsBaseUrl();
    }

    /**
     * Moves url to the user's data centre: when the user's accounts server is not the configured
     * one, the configured server's domain (its host less the first label) in url becomes the
     * user's.
     */
    String transformURL(UserData user, String url) {
        String userBase = getAccountsBaseURL(user);
        String defaultBase = IAMConfig.getInstance().getAccountsBaseUrl();
        if (user == null || url == null || userBase == null || defaultBase == null) return url;
        String userHost = Uri.parse(userBase).getHost();
        String defaultHost = Uri.parse(defaultBase).getHost();
        if (userHost == null || defaultHost == null || userHost.equals(defaultHost)) return url;
        return url.replace(baseDomain(defaultHost), baseDomain(userHost));
    }

    /** url moved to the signed-in user's data centre; null when there is no user or nothing to move. */
    public String transformURL(String url) {
        UserData user = getCurrentUser();
        if (user == null || url == null) return null;
        String moved = transformURL(user, url);
        return moved.equals(url) ? null : moved;
    }

    /** The domain of the user's accounts server (its host less the first label); null when unknown. */
    public String getBaseDomain(UserData user) {
        String base = getAccountsBaseURL(user);
        String host = base == null ? null : Uri.parse(base).getHost();
        return host == null ? null : baseDomain(host);
    }

    private static String baseDomain(String host) {
        int dot = host.indexOf('.');
        return dot < 0 ? host : host.substring(dot + 1);
    }

    void updateUserScope(UserData user, String scopes) {
        DBHelper.getInstance(context).updateUserScopes(user.getZuid(), scopes);
    }

    /** Hands the user's current access token to callback, refreshing it when it has run out. */
    public void getToken(UserData user, IAMTokenCallback callback) {
        AccountsHandler.getInstance(context).internalGetToken(user, false, false, callback);
    }

    /** Blocking form of {@link #getToken(UserData, IAMTokenCallback)}: call it off the main thread. */
    public IAMToken getToken(UserData user) {
        return AccountsHandler.getInstance(context).internalGetToken(user, false, false);
    }

    /**
     * Checks user's session by refreshing its token (the reason says why); when that fails the
     * user is revoked and removed before callback hears the failure.
     */
    public void checkAndLogout(final UserData user, ForceTokenReason reason, final IAMTokenCallback callback) {
        AccountsHandler.getInstance(context).internalGetToken(user, true, false, new IAMTokenCallback() {
            @Override
            public void onTokenFetchComplete(IAMToken token) {
                if (callback != null) callback.onTokenFetchComplete(token);
            }

            @Override
            public void onTokenFetchFailed(final IAMErrorCodes errorCode) {
                AccountsHandler.getInstance(context).revoke(user, new OnLogoutListener() {
                    @Override
                    public void onLogoutSuccess() {
                        if (callback != null) callback.onTokenFetchFailed(errorCode);
                    }

                    @Override
                    public void onLogoutFailed() {
                        if (callback != null) callback.onTokenFetchFailed(errorCode);
                    }
                });
            }
        });
    }

    /** Asks the user to grant scopes on top of the current ones; callback gets the new token. */
    public void enhanceScope(final UserData user, final String scopes, final IAMTokenCallback callback) {
        getToken(user, new IAMTokenCallback() {
            @Override
            public void onTokenFetchComplete(IAMToken token) {
                AccountsHandler.getInstance(context).internalEnhanceScope(context, user, token.getToken(), scopes, callback);
            }

            @Override
            public void onTokenFetchFailed(IAMErrorCodes errorCode) {
                if (callback != null) callback.onTokenFetchFailed(errorCode);
            }
        });
    }

    /** The signed-in user's token, blocking; no_user when nobody is signed in. */
    public IAMToken getToken() {
        UserData user = getCurrentUser();
        return user == null ? new IAMToken(IAMErrorCodes.no_user) : getToken(user);
    }

    /**
     * Loads url into webView with the user's access token as its authorization header; callback
     * hears of the token fetch, and only a fetched token loads the page.
     */
    public void loadUrlInWebView(final String url, UserData user, final IAMTokenCallback callback, final WebView webView) {
        getToken(user, new IAMTokenCallback() {
            @Override
            public void onTokenFetchComplete(IAMToken token) {
                Map<String, String> headers = new HashMap<>();
                headers.put(IAMConstants.AUTHORIZATION_HEADER, IAMConstants.OAUTH_PREFIX + token.getToken());
                webView.loadUrl(url, headers);
                if (callback != null) callback.onTokenFetchComplete(token);
            }

            @Override
            public void onTokenFetchFailed(IAMErrorCodes errorCode) {
                if (callback != null) callback.onTokenFetchFailed(errorCode);
            }
        });
    }

    /** This install's device id, as the SDK sends it. */
    public String getDeviceId() {
        return DeviceIDHelper.getDeviceId(context);
    }

    /** Revokes and removes the signed-in user; listener hears the outcome. */
    public void logoutAndRemoveCurrentUser(OnLogoutListener listener) {
        AccountsHandler.getInstance(context).revoke(getCurrentUser(), listener);
    }

    /** The signed-in user's access token, to callback; no_user when nobody is signed in. */
    public void getToken(IAMTokenCallback callback) {
        UserData user = getCurrentUser();
        if (user == null) {
            if (callback != null) callback.onTokenFetchFailed(IAMErrorCodes.no_user);
            return;
        }
        getToken(user, callback);
    }

    /**
     * Shows the privacy-policy sheet; listener hears acceptance (onCancel), refusal (onFinish) and
     * every dismissal (onStart).
     */
    public void showPrivacyPolicy(ActionListener listener, FragmentManager fragmentManager, boolean cancelable) {
        PrivacyPolicyBottomSheet sheet = PrivacyPolicyBottomSheet.PrivacyPolicyBottomSheetFactory.newPrivacyScreenInstance(listener);
        sheet.setCancelable(cancelable);
        sheet.show(fragmentManager, "privacy_policy");
    }

    /**
     * WeChat sign-in goes through the WeChat SDK, which this build does not have: callback hears
     * federated_sign_in_failed.
     */
    void presentWeChatLoginScreen(Activity activity, String appId, BaseTokenRequest callback) {
        callback.onFailure(IAMErrorCodes.federated_sign_in_failed);
    }

    /**
     * Takes the sign-in page's redirect (activity's intent data: a code, else an error): closes the
     * tab, trades the code for the user's tokens and details, keeps the user as the signed-in one and
     * tells the running flow's callback.
     */
    public void handleRedirection(Activity activity) {
        final Uri data = activity.getIntent().getData();
        final IAMTokenCallback callback = tokenCallback;
        ChromeTabActivity tab = getActiveTab();
        if (tab != null) {
            tab.skipNotify();
            tab.finish();
        }
        activity.finish();
        final String expected = expectedState;
        expectedState = null;
        final boolean stateMatches = expected != null && (expected.isEmpty() || expected.equals(data == null ? null : data.getQueryParameter("state")));
        final String code = data == null || !stateMatches ? null : data.getQueryParameter("code");
        if (code == null) {
            if (callback != null) {
                callback.onTokenFetchFailed(AuthHelper.fromMessage(data == null ? null : data.getQueryParameter("error")));
            }
            return;
        }
        new AsyncTask<Void, Void, IAMToken>() {
            @Override
            protected IAMToken doInBackground(Void... voids) {
                return exchangeCode(code);
            }

            @Override
            protected void onPostExecute(IAMToken token) {
                if (callback == null) return;
                if (token.getStatus() == IAMErrorCodes.OK) {
                    callback.onTokenFetchComplete(token);
                } else {
                    callback.onTokenFetchFailed(token.getStatus());
                }
            }
        }.execute();
    }

    /** Trades an authtoken of the older sign-in (appName's) for an OAuth token at accountsUrl; callback hears the outcome. */
    public void getOAuthTokenForAuthToken(final String appName, final String authToken, final String accountsUrl, final IAMTokenCallback callback) {
        new AsyncTask<Void, Void, IAMToken>() {
            @Override
            protected IAMToken doInBackground(Void... voids) {
                HashMap<String, String> params = new HashMap<>();
                params.put("client_id", IAMConfig.getInstance().getCid());
                params.put("authtoken", authToken);
                params.put("appname", appName);
                IAMNetworkResponse response = NetworkingUtil.getInstance(context).post(URLUtils.getAuthToOAuthURL(accountsUrl), params, new HashMap<String, String>());
                IAMToken failure = tokenError(response);
                if (failure != null) {
                    return failure;
                }
                JSONObject json = response.getResponse();
                return new IAMToken(json.optString("access_token"), System.currentTimeMillis() + json.optLong("expires_in"), IAMErrorCodes.OK);
            }

            @Override
            protected void onPostExecute(IAMToken token) {
                if (token.getStatus() == IAMErrorCodes.OK) {
                    callback.onTokenFetchComplete(token);
                } else {
                    callback.onTokenFetchFailed(token.getStatus());
                }
            }
        }.execute();
    }

    /** The failure of a token response (the network's, or the server's error message), or null when it holds an access token. */
    private static IAMToken tokenError(IAMNetworkResponse response) {
        if (!response.isSuccess()) {
            return new IAMToken(response.getIamErrorCodes());
        }
        JSONObject json = response.getResponse();
        return json.optString("access_token", null) == null ? new IAMToken(AuthHelper.fromMessage(json.optString("error"))) : null;
    }

    /** Blocking: the code's tokens from the accounts server, then the user they belong to, both stored. */
    private IAMToken exchangeCode(String code) {
        String base = IAMConfig.getInstance().getAccountsBaseUrl();
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        params.put("client_id", IAMConfig.getInstance().getCid());
        params.put("redirect_uri", IAMConfig.getInstance().getRedirectUrl());
        IAMNetworkResponse response = NetworkingUtil.getInstance(context).post(URLUtils.getIAMOAuthTokenURL(base), params, new HashMap<String, String>());
        IAMToken failure = tokenError(response);
        if (failure != null) {
            return failure;
        }
        JSONObject json = response.getResponse();
        String accessToken = json.optString("access_token");
        long expiry = System.currentTimeMillis() + json.optLong("expires_in");
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put(IAMConstants.AUTHORIZATION_HEADER, IAMConstants.OAUTH_PREFIX + accessToken);
            JSONObject info = NetworkingUtil.getInstance(context).get(URLUtils.getIAMOAuthUserInfoURL(base), null, headers).getJsonResponse();
            String scopes = IAMConfig.getInstance().getInitScopes();
            UserData user = new UserData(info.optString("ZUID"), info.optString("Email"), info.optString("Display_Name"),
                    false, info.optString("location", null), scopes, base);
            DBHelper db = DBHelper.getInstance(context);
            db.addUser(user);
            db.addToken(user.getZuid(), scopes, InternalIAMToken.TYPE_REFRESH_TOKEN, json.optString("refresh_token"), -1);
            db.addToken(user.getZuid(), scopes, InternalIAMToken.TYPE_ACCESS_TOKEN, accessToken, expiry);
            if (json.has("client_secret")) {
                db.addToken(user.getZuid(), scopes, InternalIAMToken.TYPE_CLIENT_SECRET, json.optString("client_secret"), -1);
            }
            setCurrentUser(user);
            return new IAMToken(accessToken, expiry, IAMErrorCodes.OK);
        } catch (Exception e) {
            IAMErrorCodes error = IAMErrorCodes.NETWORK_ERROR;
            error.setTrace(e);
            return new IAMToken(error);
        }
    }

    /** Opens the sign-in page in the browser tab; the redirect reports to callback. */
    public void presentLoginScreen(IAMTokenCallback callback, Map<String, String> loginHints) {
        startLogin(context, callback, loginHints);
    }

    public void presentLoginScreen(Activity activity, IAMTokenCallback callback) {
        startLogin(activity, callback, null);
    }

    /** Opens the sign-up page (the default register page) in the browser tab; its redirect signs in. */
    public void presentSignUpScreen(Activity activity, IAMTokenCallback callback) {
        expectedState = "";
        openInTab(activity, callback, URLUtils.getSignUpUrl(activity, null, null));
    }

    private void startLogin(Context from, IAMTokenCallback callback, Map<String, String> loginHints) {
        String state = newState();
        expectedState = state;
        openInTab(from, callback, URLUtils.getIAMOAuthURL(from, IAMConfig.getInstance().getInitScopes(), state, loginHints));
    }

    private void openInTab(Context from, final IAMTokenCallback callback, String url) {
        setTokenCallback(callback);
        // The tab reports its own end (closed, cancelled) to the primary callback.
        primaryCallback = callback == null ? null : new BaseTokenRequest() {
            @Override
            protected void onSuccess(AuthToken token) {
            }

            @Override
            protected void onFailure(IAMErrorCodes error) {
                callback.onTokenFetchFailed(error);
            }

            @Override
            protected void onComplete() {
            }
        };
        if (callback != null) {
            callback.onTokenFetchInitiated();
        }
        Intent intent = new Intent(from, ChromeTabActivity.class);
        intent.putExtra("com.zoho.accounts.url", url);
        intent.putExtra("com.zoho.accounts.color", IAMConfig.getInstance().getChromeTabColor());
        if (!(from instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }
}
