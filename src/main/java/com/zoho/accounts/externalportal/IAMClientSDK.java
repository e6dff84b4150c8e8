/*
 * A single shared SDK object holds the portal configuration and the signed-in session, and drives
 * sign-in, token exchange, user storage and logout. openLoginPage and openPortal store
 * sTokenCallback and open ChromeTabActivity. handleRedirect then either exchanges the returned
 * code or refreshes after a scope upgrade. Every successful token response goes through
 * handleTokenResponse, handleTokenSuccess and saveTokens. saveTokens fetches user info, stores the
 * user and the token row, and only then calls the callback. Network calls run on single-thread
 * executors, and most results are posted back to the main looper. The current portal ID and zuid
 * are kept both in memory and in NewSharedPref.
 */
package com.zoho.accounts.externalportal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.Gson;
import com.zoho.accounts.externalportal.database.TokenTable;
import com.zoho.accounts.externalportal.database.User;
import com.zoho.accounts.externalportal.database.UserData;
import com.zoho.accounts.externalportal.database.UserWithToken;
import com.zoho.accounts.externalportal.listeners.CheckAndLogoutCallback;
import com.zoho.accounts.externalportal.listeners.IAMTokenCallback;
import com.zoho.accounts.externalportal.listeners.IAMUserCallback;
import com.zoho.accounts.externalportal.listeners.OnLogoutListener;
import com.zoho.accounts.externalportal.prefutil.NewSharedPref;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class IAMClientSDK {

    /**
     * The one shared instance. Many setters write through it, so a call on any reference updates
     * the same fields.
     */
    private static IAMClientSDK sInstance;
    /**
     * Callback for the pending browser, native or remote-auth flow. Each new flow replaces it, and
     * redirect and exchange results are delivered to whichever callback is stored last.
     */
    private static IAMTokenCallback sTokenCallback;
    /**
     * Registered through setChromeTabActivity and restarted by handleRedirect once a redirect has
     * been handled.
     */
    private static ChromeTabActivity sChromeTabActivity;
    private static User currentUser;
    /**
     * pendingPortalId and pendingOrgId are read only by the scope_enhanced redirect branch, which
     * needs both to be non-null. pendingOrgId is passed there as the scope value, and both are
     * cleared once the refresh starts.
     */
    private static String pendingPortalId;
    private static String pendingOrgId;

    private Context appContext;
    private String portalUrl;
    private String redirectUri;
    private String clientId;
    private String portalId;
    private String scope;
    private String clientSecret;
    private String serviceName;
    private String currentZuid;
    /**
     * Read through isForceRefresh when the token is refreshed after a scope upgrade; it starts
     * false.
     */
    private boolean forceRefresh = false;
    private boolean initialized = false;

    /**
     * Keeps only the application context, so no activity is held by this long-lived object.
     */
    private IAMClientSDK(Context context) {
        this.appContext = context.getApplicationContext();
        // Assigned before initSession runs, because updateZuid and setPortalId write through
        // sInstance. Setting it after would throw a NullPointerException.
        sInstance = this;
        try {
            DBHelper.getInstance(context);
            // Restores the last saved portal ID and zuid. Any exception from database setup or
            // session restore is swallowed, so construction still returns an instance.
            initSession(readPortalId(context), readZuid(context));
        } catch (Exception e) {
        }
    }

    private void updateZuid(String zuid) {
        sInstance.currentZuid = zuid;
        saveZuid(zuid);
    }

    /**
     * Creates the instance on first use. Later calls only swap in the newest application context.
     */
    public static IAMClientSDK getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IAMClientSDK(context);
        } else {
            sInstance.setContext(context);
        }
        return sInstance;
    }

    /**
     * Posts to the user-info URL with an OAuth header on a new background thread. The Gson parse
     * and the callback run on the main thread. When token is null, no request is made and callback
     * is never called.
     */
    private void fetchUserData(String portalId, String token, IAMUserCallback callback) {

        String infoUrl = URLUtil.getUserInfoUrl(getInstance(appContext).getPortalUrl(), portalId);
        if (token != null) {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("authorization", "Zoho-oauthtoken " + token);
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(() -> {
                IAMNetworkResponse response = NetworkingUtil.getInstance().postFormWithHeaders(infoUrl, null, headers);
                handler.post(() -> {
                    try {
                        if (response.isSuccess()) {
                            UserData userData = new Gson().fromJson(response.getData().toString(), UserData.class);
                            callback.onUserLoaded(userData);
                            // The executor's single task has already finished, so shutting it down
                            // here only releases its thread.
                            executor.shutdownNow();
                        } else {
                            callback.onError(response.getErrorCode());
                            executor.shutdownNow();
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or inside the callback is reported as
                        // general_error.
                        callback.onError(IAMErrorCodes.general_error);
                        executor.shutdownNow();
                    }
                });
            });
        }
    }

    public static IAMTokenCallback getTokenCallback() {
        return sTokenCallback;
    }

    private boolean isForceRefresh() {
        return forceRefresh;
    }

    private void exchangeCode(String code, String clientId, String clientSecret, String redirectUri) {
        // Uses the singleton's url-encoded portal ID to pick the token endpoint.
        exchangeCodeAsync(code, clientId, clientSecret, redirectUri, getInstance(appContext).getEncryptedPortalId());
    }

    private void exchangeCodeAsync(String code, String clientId, String clientSecret, String redirectUri, String portalId) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> exchangeAuthCode(clientId, redirectUri, clientSecret, code, portalId, handler, executor));
    }

    /**
     * Builds the form body for the authorization_code grant. Values are joined as given;
     * handleRedirect passes the url-encoded client ID from getClientId.
     */
    private void exchangeAuthCode(String clientId, String redirectUri, String clientSecret, String code, String portalId, Handler handler, ExecutorService executor) {
        String tokenUrl = URLUtil.getTokenUrl(appContext, portalId);
        String params = "client_id=" + clientId +
                "&redirect_uri=" + redirectUri +
                "&client_secret=" + clientSecret +
                "&code=" + code +
                "&grant_type=authorization_code";
        NetworkingUtil.Response response = NetworkingUtil.sendPost(tokenUrl, params);
        // The response is handled on the main thread, so token callbacks run there.
        handler.post(() -> onAuthCodeResponse(response, executor));
    }

    private void onAuthCodeResponse(NetworkingUtil.Response response, ExecutorService executor) {
        handleTokenResponse(response, sTokenCallback);
        executor.shutdownNow();
    }

    private void clearCurrentUser() {
        setCurrentUser(null);
    }

    public String getPortalUrl() {
        return portalUrl;
    }

    public void setServiceName(String serviceName) {
        sInstance.serviceName = serviceName;
    }

    /**
     * Swaps a bearer token for OAuth tokens on a background thread; the result goes to
     * sTokenCallback.
     */
    void refreshNativeToken(String token) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> requestNativeToken(token, handler, executor));
    }

    public String getClientId() {
        return Util.urlEncode(sInstance.clientId);
    }

    public void saveZuid(String zuid) {
        new NewSharedPref(appContext).putString("current_zuid", zuid);
    }

    public String getClientSecret() {
        return Util.urlEncode(clientSecret);
    }

    void updateUserScope(String portalId, String scope, String zuid) {
        DBHelper.getInstance(appContext).updateTokenScopes(portalId, scope, zuid);
    }

    public String readPortalId(Context context) {
        return new NewSharedPref(context).getString("current_portal_Id");
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public String readZuid(Context context) {
        return new NewSharedPref(context).getString("current_zuid");
    }

    /**
     * Returns the stored flag, or defaultValue when none was saved.
     */
    public Boolean isCustomWebView(Boolean defaultValue) {
        return new NewSharedPref(appContext).getBooleanOrDefault("is_custom_web_view", defaultValue);
    }

    public String getEncryptedPortalId() {
        return Util.urlEncode(sInstance.portalId);
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public void fetchAccessToken(String portalId, String zuid, IAMTokenCallback callback) {

        fetchAccessTokenInternal(portalId, callback, zuid, false);
    }

    /**
     * onStart runs on the caller's thread. shutdown lets the one queued task finish and then frees
     * the thread. Errors raised in fetchTokenFromUrl reach callback on that background thread,
     * while success goes through fetchUserData and is posted to the main thread.
     */
    public void fetchAccessTokenInternal(String portalId, IAMTokenCallback callback, String zuid, boolean forceRefresh) {
        callback.onStart();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            fetchTokenFromUrl(portalId, zuid, forceRefresh, callback);
        });
        executor.shutdown();
    }

    /**
     * A body with neither the token pair nor an error key calls no callback at all. A missing
     * token_type or a body that is not JSON is reported as general_error. Any other exception,
     * such as a null response, is reported as NETWORK_ERROR.
     */
    private void fetchTokenFromUrl(String portalId, String zuid, boolean forceRefresh, IAMTokenCallback callback) {
        String url = URLUtil.getRemoteAuthUrl(appContext, portalId, zuid, forceRefresh);

        NetworkingUtil.Response response = NetworkingUtil.sendPostWithHeaders(
                url,
                null,
                null
        );

        try {
            JSONObject respObject = new JSONObject(response.getBody());
            if (respObject.has("access_token") && respObject.has("refresh_token")) {
                String clientId = getClientId();
                String clientSecret = getClientSecret();
                String tokenType = respObject.getString("token_type");
                handleTokenSuccess(respObject, clientId, clientSecret, tokenType, callback);
            } else if (respObject.has("error")) {
                IAMErrorCodes error = Util.parseErrorCode(respObject.getString("error"));
                callback.onError(error);
            }
        } catch (JSONException e) {

            callback.onError(IAMErrorCodes.general_error);
        } catch (Exception e) {
            callback.onError(IAMErrorCodes.NETWORK_ERROR);
        }
    }

    public void fetchAccessTokenSilently(String portalId, String zuid, IAMTokenCallback callback) {
        // Same as fetchAccessToken except that forceRefresh is true.
        fetchAccessTokenInternal(portalId, callback, zuid, true);
    }

    public String getScope() {
        return sInstance.scope;
    }

    public String getServiceName() {
        return Util.urlEncode(sInstance.serviceName);
    }

    public void getAccessToken(String portalId, String zuid, IAMTokenCallback callback) {
        AccountsHandler.getInstance(appContext).getToken(portalId, zuid, callback, false, false);
    }

    /**
     * The new access token is first used to load the user's profile. Only then are the user and
     * the token row saved, so the session's zuid comes from the server. On failure, the error's
     * description is parsed back into a code.
     */
    void saveTokens(String token, String clientId, String clientSecret, String refreshToken, Long expiry, String tokenType, IAMTokenCallback callback) {
        fetchUserData(getEncryptedPortalId(), token, new IAMUserCallback() {
            @Override
            public void onUserLoaded(UserData user) {

                // saveUser calls initSession, so the session points to this user before the token
                // row is written.
                saveUser(user, getEncryptedPortalId(), clientSecret, clientId);
                TokenTable tokenTable = saveTokenTable(token, refreshToken, expiry, tokenType, getScope(), getEncryptedPortalId(), user.getZuid());
                if (callback != null) {
                    // The IAMToken is built from the saved row, so the caller gets the same values
                    // that were stored.
                    IAMToken iamToken = new IAMToken(tokenTable.getValidToken(), tokenTable.getRemainingTime());
                    callback.onTokenReceived(iamToken);
                }
            }

            @Override
            public void onError(IAMErrorCodes error) {
                if (callback != null) {
                    callback.onError(Util.parseErrorCode(error.getDescription()));
                }
            }
        });
    }

    /**
     * Handles three outcomes of the browser redirect: an error parameter, a scope_enhanced
     * upgrade, or an authorization code to exchange. When the intent carries no data, only onStart
     * runs.
     */
    public void handleRedirect(Activity activity) {
        if (sTokenCallback != null) {
            sTokenCallback.onStart();
        }
        Intent intent = activity.getIntent();
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            // The query carries the authorization code, so it is left out of the log
            Log.logError(uri.buildUpon().clearQuery().build().toString());
            String error = uri.getQueryParameter("error");
            if (error == null) {
                String scopeEnhanced = uri.getQueryParameter("scope_enhanced");
                if (scopeEnhanced != null) {
                    if (pendingPortalId != null && pendingOrgId != null) {
                        int versionCode = Util.getVersionCode(appContext);
                        // Records the app's version code for the upgraded portal, stores the new
                        // scope, then refreshes the token with the pending portal and the saved
                        // zuid.
                        DBHelper.getInstance(appContext).updateEnhancedVersion(pendingPortalId, readZuid(appContext), versionCode);
                        updateUserScope(pendingPortalId, pendingOrgId, readZuid(appContext));
                        AccountsHandler.getInstance(appContext).refreshToken(pendingPortalId, readZuid(appContext), sTokenCallback, isForceRefresh());
                        pendingOrgId = null;
                        pendingPortalId = null;
                    } else {
                        if (sTokenCallback != null) {
                            sTokenCallback.onError(Util.getNoUserCode("Cached user data is not available - scope_enhanced"));
                        }
                    }
                } else {
                    // A missing code parameter is passed on as null.
                    String code = uri.getQueryParameter("code");
                    exchangeCode(code, getClientId(), clientSecret, URLUtil.getRedirectUri(activity));
                }
            } else {
                if (sTokenCallback != null) {
                    IAMErrorCodes iamErrorCode = Util.parseErrorCode(error);
                    sTokenCallback.onError(iamErrorCode);
                }
            }

            // Runs after each of the three outcomes, whatever the result.
            if (sChromeTabActivity != null) {
                sChromeTabActivity.restartSelf();
            }

            // With the custom web view the redirect activity stays open; otherwise it is closed.
            if (!isCustomWebView(false)) {
                activity.finish();
            }
        }
    }

    /**
     * A body with both access_token and refresh_token is saved. Otherwise the body's error key is
     * parsed, or general_error is used when there is none. A JSONException is mapped from its
     * message, falling back to general_error when no code matches.
     */
    private void handleTokenResponse(NetworkingUtil.Response response, IAMTokenCallback callback) {
        try {
            JSONObject json = new JSONObject(response.getBody());
            if (json.has("access_token") && json.has("refresh_token")) {
                String clientId = getClientId();
                String clientSecret = getClientSecret();
                String tokenType = json.getString("token_type");
                handleTokenSuccess(json, clientId, clientSecret, tokenType, callback);
            } else {
                IAMErrorCodes error = json.has("error")
                        ? Util.parseErrorCode(json.getString("error"))
                        : IAMErrorCodes.general_error;
                if (callback != null) {
                    callback.onError(error);
                }
            }
        } catch (JSONException e) {
            if (callback != null) {
                IAMErrorCodes error = Util.parseErrorCode(e.getMessage());
                if (error == null) {
                    callback.onError(IAMErrorCodes.general_error);
                } else {
                    callback.onError(error);
                }
            }
        } catch (Exception e) {
            callback.onError(IAMErrorCodes.general_error);
        }
    }

    /**
     * Sends a native_mobile_token grant with the given token as a bearer header. A failure while
     * building or sending is parsed into an error and posted to sTokenCallback on the main thread.
     */
    private void requestNativeToken(String token, Handler handler, ExecutorService executor) {
        NetworkingUtil.Response response = null;
        try {
            Map<String,String> headers = new HashMap<>();
            headers.put("authorization", "Bearer "+token);
            String params = "grant_type=native_mobile_token" +
                    "&client_id=" + clientId +
                    "&redirect_uri=" + redirectUri +
                    "&client_secret=" + clientSecret +
                    "&scope=" + scope +
                    "&servicename=" + serviceName;
            String nativeUrl = URLUtil.getNativeTokenUrl(appContext,portalId);
            response = NetworkingUtil.sendPostWithHeaders(nativeUrl, params, headers);

        } catch (Exception e) {
            Log.logError(e.getMessage());
            handler.post(() -> {
                if (sTokenCallback != null) {
                    sTokenCallback.onError(Util.parseErrorCode(e.getMessage()));
                }
                executor.shutdownNow();
            });
            // Returning here stops the normal response handler from also being posted.
            return;
        }
        NetworkingUtil.Response finalResponse = response;
        handler.post(() -> onNativeTokenResponse(finalResponse, executor));
    }

    /**
     * Signs in with a token that the app's own server issued for the user (a user token, or a JWT
     * when isJWT): the portal's remote-auth grant exchanges it for OAuth tokens, which are saved
     * like any other sign-in. The outcome goes to callback.
     */
    private void fetchTokenForRemoteAuth(String authToken, String portalId, boolean isJWT, IAMTokenCallback callback) {
        // Stored so this flow's callback is the current sTokenCallback.
        sTokenCallback = callback;
        if (callback != null) {
            callback.onStart();
        }
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            NetworkingUtil.Response response = null;
            try {
                // The auth token and portal go into the URL, and the POST body is empty. A thrown
                // exception leaves response null, which is reported below as NETWORK_ERROR.
                response = NetworkingUtil.sendPost(URLUtil.getRemoteAuthUrl(appContext, authToken, portalId, isJWT), "");
            } catch (Exception e) {
                Log.logError(e.getMessage());
            }
            NetworkingUtil.Response finalResponse = response;
            handler.post(() -> {
                if (finalResponse == null) {
                    if (callback != null) {
                        callback.onError(IAMErrorCodes.NETWORK_ERROR);
                    }
                } else {
                    handleTokenResponse(finalResponse, callback);
                }
                executor.shutdownNow();
            });
        });
    }

    public void fetchTokenForUserToken(String userToken, String portalId, IAMTokenCallback callback) {
        fetchTokenForRemoteAuth(userToken, portalId, false, callback);
    }

    public void fetchTokenForJwtToken(String jwtToken, String portalId, IAMTokenCallback callback) {
        fetchTokenForRemoteAuth(jwtToken, portalId, true, callback);
    }

    /**
     * Same handling as the code exchange, but the result goes to whichever callback is stored in
     * sTokenCallback.
     */
    private void onNativeTokenResponse(NetworkingUtil.Response response, ExecutorService executor) {
        handleTokenResponse(response, sTokenCallback);
        executor.shutdownNow();
    }

    /**
     * A non-null response means the revoke call returned a body of any content. In that case the
     * migration flag is reset and the session cleared. With an idToken, the listener fires only
     * after the Google sign-out completes. With a null response and reportFailure, the listener
     * gets onLogoutFailure and the local data stays. Otherwise local data is cleared and success
     * is reported.
     */
    private void finishLogout(String response, String idToken, Activity activity, OnLogoutListener listener, String portalId, String zuid, boolean reportFailure, ExecutorService executor) {
        if (response != null) {
            new NewSharedPref(appContext).putBoolean("migration_3_4", false);
            if (idToken != null) {
                signOutGoogle(activity, idToken, listener);
            } else {
                if (listener != null) {
                    listener.onLogoutSuccess();
                }
            }
            clearSession(portalId, zuid);
        } else {
            if (reportFailure) {
                if (listener != null) {
                    listener.onLogoutFailure();
                }
            } else {
                clearSession(portalId, zuid);
                if (listener != null) {
                    listener.onLogoutSuccess();
                }
            }
        }
        executor.shutdownNow();
    }

    /**
     * Runs on the logout executor. Any exception, whether from a missing token row or the network,
     * leaves response null and so counts as a failed revoke.
     */
    private void revokeAndFinishLogout(UserWithToken user, String portalId, Handler handler, String idToken, Activity activity, OnLogoutListener listener, String zuid, boolean reportFailure, ExecutorService executor) {
        String response = null;
        try {
            TokenTable token = user.getTokenTable();
            String refreshToken = token.getRefreshToken();

            // The refresh token is sent to the revoke URL as a token query parameter in a GET
            // request.
            NetworkingUtil.Response result = NetworkingUtil.sendGet(
                    URLUtil.getRevokeUrl(appContext, portalId),
                    "token=" + refreshToken,
                    null
            );

            response = result.getBody();
        } catch (Exception ignored) {
        }

        String finalResponse = response;
        handler.post(() -> finishLogout(finalResponse, idToken, activity, listener, portalId, zuid, reportFailure, executor));
    }

    /**
     * Signs out of Google Sign-In using the given ID token, then reports success once the task
     * completes, whether or not it succeeded.
     */
    private void signOutGoogle(Activity activity, String idToken, OnLogoutListener listener) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(idToken)
                .build();

        GoogleSignIn.getClient(activity, gso).signOut().addOnCompleteListener(activity, task -> {
            if (listener != null) {
                listener.onLogoutSuccess();
            }
        });
    }

    /**
     * A missing access_token, refresh_token or expires_in throws a JSONException, which the caller
     * maps to an error. expires_in is turned into a stored expiry time by
     * AccountsHandler.computeExpiryTime.
     */
    private void handleTokenSuccess(JSONObject json, String clientId, String clientSecret, String tokenType, IAMTokenCallback callback) throws JSONException {
        String token = json.getString("access_token");
        String refreshToken = json.getString("refresh_token");
        long expires = json.getLong("expires_in");
        Long expiry = AccountsHandler.computeExpiryTime(expires, false);
        saveTokens(token, clientId, clientSecret, refreshToken, expiry, tokenType, callback);
    }

    private TokenTable saveTokenTable(String token, String refreshToken, Long expiry, String tokenType, String scope, String portalId, String zuid) {

        TokenTable tokenTable = new TokenTable();
        tokenTable.token = token;
        tokenTable.refreshToken = refreshToken;
        tokenTable.scopes = scope;
        tokenTable.expiry = expiry;
        tokenTable.portalId = portalId;
        tokenTable.zuid = zuid;
        tokenTable.tokenType = tokenType;
        DBHelper.getInstance(appContext).saveTokenTable(tokenTable);
        return tokenTable;
    }

    /**
     * An existing row for the same portal and zuid is kept as it is; the new User is saved only
     * when none exists. initSession runs in both cases. The returned object is the newly built
     * User, not the stored row.
     */
    private User saveUser(UserData userData, String portalId, String clientSecret, String clientId) {

        User user = new User();
        user.zuid = userData.getZuid();
        user.portalId = portalId;
        user.setClientSecret(clientSecret);
        user.displayName = userData.getDisplayName();
        user.firstName = userData.getFirstName();
        user.lastName = userData.getLastName();
        user.email = userData.getEmail();
        user.clientId = clientId;
        if (DBHelper.getInstance(appContext).getUserByZuid(portalId, userData.getZuid()) == null) {
            DBHelper.getInstance(appContext).saveUser(user);
        }
        initSession(portalId, userData.getZuid());
        return user;
    }

    private void setContext(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Sets all configuration through the setters. setPortalId runs first so getEncryptedPortalId
     * below sees the new value. If the app is migrated or no zuid is saved, the current user is
     * the portal's user; otherwise the user matching the saved zuid is used. Legacy data stored
     * under the portal-specific key is migrated once, until migration_finished is set.
     */
    public void initialize(String portalUrl, String redirectUri, String clientId, String clientSecret, String portalId, String scopes, String serviceName) {
        setPortalUrl(portalUrl);
        setRedirectUri(redirectUri);
        setClientId(clientId);
        setClientSecret(clientSecret);
        setPortalId(portalId);
        setScope(scopes);
        setServiceName(serviceName);
        currentZuid = readZuid(appContext);
        if (Util.isMigrated(appContext) || currentZuid == null) {
            currentUser = DBHelper.getInstance(appContext).getUser(portalId);
        } else {
            currentUser = DBHelper.getInstance(appContext).getUserByZuid(portalId, currentZuid);
        }
        new NewSharedPref(appContext).migrateUserData();

        if ((new NewSharedPref(appContext).getStringOrDefault("com.zoho.accounts.data." + sInstance.getEncryptedPortalId(), null) != null) &&
                (!new NewSharedPref(appContext).getBooleanOrDefault("migration_finished", false))) {
            currentUser = DBHelper.getInstance(appContext).migrateLegacyUser(appContext, sInstance);

        }
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * True only when a current user is set and that user's row still exists in the database.
     */
    public boolean isLoggedIn() {
        boolean isValidUser = false;
        IAMClientSDK iamClientSDK = IAMClientSDK.getInstance(appContext);
        if (iamClientSDK.getCurrentUser() != null) {
            User user = DBHelper.getInstance(appContext).getUserByZuid(iamClientSDK.getCurrentUser().portalId, iamClientSDK.getCurrentUser().zuid);
            if (user != null) {
                isValidUser = true;
            }
        }
        return isValidUser;
    }

    public boolean hasUser(String portalId, String zuid) {
        User user = DBHelper.getInstance(appContext).getUserByZuid(portalId, zuid);
        if (user != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The caller's params are copied, so their map is not changed. The state value is the first 20
     * characters of the Base64 form of a random UUID; the 36-character UUID string encodes to 48
     * characters. The portal auth URL goes in as serviceurl next to the client ID.
     */
    public void openLoginPage(Context context, IAMTokenCallback callback, String url, int headerColor, Map<String, String> params) {
        sTokenCallback = callback;
        HashMap<String, String> finalParams = new HashMap<>();
        if (params != null) finalParams.putAll(params);
        String state = new String(Base64.encode(UUID.randomUUID().toString().getBytes(), Base64.DEFAULT)).substring(0, 20);
        finalParams.put("serviceurl", URLUtil.getAuthUrl(appContext, state, params,portalId));
        finalParams.put("IAM_CID", getClientId());
        url = URLUtil.buildUrl(url, finalParams);
        startChromeTab(context, url, headerColor);
    }

    /**
     * Opens the portal auth URL directly, without wrapping it in a login page.
     */
    public void openPortal(Context context, IAMTokenCallback callback, int headerColor,Map<String, String> params) {
        sTokenCallback = callback;
        String state = new String(Base64.encode(UUID.randomUUID().toString().getBytes(), Base64.DEFAULT)).substring(0, 20);
        String url = URLUtil.getAuthUrl(appContext, state, params,portalId);
        startChromeTab(context, url, headerColor);
    }

    private void startChromeTab(Context context, String url, int headerColor) {
        Intent intent = new Intent(context, ChromeTabActivity.class);
        intent.putExtra("com.zoho.accounts.url", url);
        intent.putExtra("com.zoho.accounts.color", headerColor);
        // NEW_TASK is set because context may be a non-activity context, such as the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void logout(String portalId, String zuid, OnLogoutListener onLogoutListener) {
        // reportFailure is true here, so a failed revoke keeps the local session and reports
        // onLogoutFailure.
        logoutInternal(null, null, portalId, zuid, onLogoutListener, true);
    }

    public void logoutUser(String portalId, String zuid, OnLogoutListener onLogoutListener, boolean reportFailure) {
        logoutInternal(null, null, portalId, zuid, onLogoutListener, reportFailure);
    }

    /**
     * When there is no stored user or token data, onLogoutSuccess is reported at once and no
     * network call is made.
     */
    private void logoutInternal(Activity activity, String idToken, String portalId, String zuid, OnLogoutListener onLogoutListener, boolean reportFailure) {
        if (hasUser(portalId, zuid)) {
            UserWithToken user = DBHelper.getInstance(appContext).getUserWithToken(portalId, zuid);
            if (user != null) {

                ExecutorService executor = Executors.newSingleThreadExecutor();
                Handler handler = new Handler(Looper.getMainLooper());
                executor.execute(() -> {
                    revokeAndFinishLogout(user, portalId, handler, idToken, activity, onLogoutListener, zuid, reportFailure, executor);
                });

            } else if (onLogoutListener != null) {
                onLogoutListener.onLogoutSuccess();
            }
        } else if (onLogoutListener != null) {
            onLogoutListener.onLogoutSuccess();
        }
    }

    /**
     * The current user is cleared whichever zuid is being removed.
     */
    private void clearSession(String portalId, String zuid) {
        clearCurrentUser();
        DBHelper.getInstance(appContext).deleteUserAndTokens(portalId, zuid);
    }

    public void setPortalUrl(String portalUrl) {
        this.portalUrl = portalUrl;
    }

    public void setClientId(String clientId) {
        sInstance.clientId = clientId;
    }

    public void setClientSecret(String secret) {
        sInstance.clientSecret = secret;
    }

    /**
     * Only invalid_code leads to a logout, with reportFailure false. onCheckSuccess follows the
     * logout. Any other error, or a null one, goes to onCheckFailure.
     */
    protected void checkAndLogout(User user, IAMErrorCodes error, CheckAndLogoutCallback callback) {
        if (error != null) {
            if (IAMErrorCodes.invalid_code.equals(error)) {
                logoutUser(user.portalId, user.zuid, new OnLogoutListener() {
                    @Override
                    public void onLogoutFailure() {
                        clearSessionOf(IAMClientSDK.this, getPortalId(IAMClientSDK.this), getZuid(IAMClientSDK.this));
                        callback.onCheckSuccess();
                    }

                    @Override
                    public void onLogoutSuccess() {
                        callback.onCheckSuccess();
                    }

                }, false);
            } else {
                callback.onCheckFailure(error);
            }
        } else {
            callback.onCheckFailure(error);
        }
    }

    /**
     * clearSessionOf, getPortalId and getZuid are static bridges that let same-package helpers
     * reach private state.
     */
    static void clearSessionOf(IAMClientSDK sdk, String portalId, String zuid) {
        sdk.clearSession(portalId, zuid);
    }

    static String getPortalId(IAMClientSDK sdk) {
        return sdk.portalId;
    }

    static String getZuid(IAMClientSDK sdk) {
        return sdk.currentZuid;
    }

    public void setCurrentUser(User user) {
        IAMClientSDK.currentUser = user;
    }

    /**
     * The zuid and portal ID are always saved. The current user changes only when a row for them
     * exists; otherwise the previous user stays set.
     */
    public void initSession(String portalId, String zuid) {
        updateZuid(zuid);
        setPortalId(portalId);
        User user = DBHelper.getInstance(appContext).getUserByZuid(portalId, zuid);
        if (user != null) {
            setCurrentUser(user);
        }
    }

    public void setPortalId(String portalId) {
        sInstance.portalId = portalId;
        savePortalId(portalId);
    }

    public void savePortalId(String portalId) {
        new NewSharedPref(appContext).putString("current_portal_Id", portalId);
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public void setScope(String scope) {
        sInstance.scope = scope;
    }

    static void setChromeTabActivity(ChromeTabActivity chromeTabActivity) {
        sChromeTabActivity = chromeTabActivity;
    }

    static TokenTable saveTokenTable(IAMClientSDK sdk, String token, String refreshToken, Long expiry, String tokenType, String scope, String portalId, String zuid) {

        return sdk.saveTokenTable(token, refreshToken, expiry, tokenType, scope, portalId, zuid);
    }

    static User saveUser(IAMClientSDK sdk, UserData userData, String portalId, String clientSecret, String clientId) {

        return sdk.saveUser(userData, portalId, clientSecret, clientId);
    }

    static void fetchUser(IAMClientSDK sdk, String portalId, String token, IAMUserCallback callback) {

        sdk.fetchUserData(portalId, token, callback);
    }

    static void launchAccountChooser(IAMClientSDK iamClientSDK, Activity activity, IAMTokenCallback callback, HashMap<String, String> params) {
        iamClientSDK.showAccountChooser(activity, callback, params);
    }

    /**
     * activity must be an AppCompatActivity, since it is cast to one to get the fragment manager.
     * params must not be null. Non-empty params are stored in login_params, and empty ones clear
     * it. The dialog reads that stored value back through parseQuery.
     */
    private void showAccountChooser(Activity activity, IAMTokenCallback callback, HashMap<String,String> params) {
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
        if (!params.isEmpty()) {
            String loginParams = Util.buildQuery(params);
            new NewSharedPref(appContext).putString("login_params", loginParams);
        } else {
            new NewSharedPref(appContext).putString("login_params", null);
        }
        AccountChooserBottomSheetDialog.Companion.newInstance(activity, callback,Util.parseQuery(new NewSharedPref(appContext).getString("login_params")))
                .show(appCompatActivity.getSupportFragmentManager(), "");
    }
}
