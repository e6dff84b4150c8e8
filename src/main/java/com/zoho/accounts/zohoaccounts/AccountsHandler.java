/*
 * Fetches, caches, refreshes and revokes OAuth access tokens for signed-in users. It also starts
 * the scope-enhancement and unconfirmed-user browser flows. SSO accounts get their tokens from an
 * Android AccountManager account of a fixed type, while other users exchange a stored refresh
 * token over HTTP at their accounts server. A static map guarded by cacheLock keeps the last token
 * per zuid in front of the DBHelper "AT" rows; a refresh writes the DB and then drops the cache
 * entry, so the next read reloads it. Fetches that may touch the DB, network or account agent run
 * under the instance lock, either on AsyncTask threads or through the blocking overload.
 * getInstance must run first because it sets the static context and DBHelper that every other
 * method reads.
 */
package com.zoho.accounts.zohoaccounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse;
import com.zoho.accounts.zohoaccounts.networking.IAMResponse;
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil;
import com.zoho.accounts.zohoaccounts.networking.SuccessListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

class AccountsHandler {
    private static final long TIMEOUT_TO_FETCH_TOKEN = 60000;
    private static AccountsHandler accountsHandler;
    /**
     * Instance lock held by refreshIfNeededAndGetToken and getSSOToken, so only one fetch at a
     * time checks and refreshes tokens. Because the class is used as a singleton, this lock covers
     * the whole process.
     */
    private final Object lock = new Object();
    private static Context mContext;
    private static DBHelper dbHelper;
    /**
     * Seven minutes, which is 420000 ms. offSetIfNeeded subtracts it from the lifetime reported to
     * WMS callers.
     */
    static final long OFFSET_FOR_WMS = 7 * 60 * 1000;
    /**
     * Token per zuid, shared by all callers through the static field. Read and written only inside
     * cacheLock blocks.
     */
    private static HashMap<String, InternalIAMToken> oauthAccessTokenCache;
    private static final Object cacheLock = new Object();

    /**
     * Creates the singleton only once, but replaces the static context and DBHelper on every call.
     * All later operations therefore use the context passed by the most recent caller.
     */
    public static AccountsHandler getInstance(Context context){
        if(accountsHandler ==null){
            accountsHandler = new AccountsHandler();
        }
        mContext = context;
        dbHelper = DBHelper.getInstance(mContext);
        if(oauthAccessTokenCache ==null){
            oauthAccessTokenCache = new HashMap<>();
        }
        return accountsHandler;
    }

    /**
     * Blocking, so it must run off the main thread. It POSTs the user's refresh token to the token
     * URL of that user's accounts server. On success it stores the new token as "AT" with its
     * expiry and returns it with the user's current scopes. A body without access_token becomes an
     * error status taken from its "error" field, or NETWORK_ERROR when that field is missing.
     */
    private IAMToken refreshAccessToken(String zuid, boolean isForWms) {
        IAMOAuth2SDK iamoAuth2SDK = IAMOAuth2SDK.getInstance(mContext);
        String refreshToken = iamoAuth2SDK.getRefreshToken(zuid);
        if (refreshToken != null) {
            HashMap<String, String> queryParamMap = new HashMap<>();
            queryParamMap.put("client_id", IAMConfig.getInstance().getCid());

            // The client secret is looked up per zuid, not taken from the shared config like
            // client_id.
            queryParamMap.put("client_secret", iamoAuth2SDK.getClientSecret(zuid));
            queryParamMap.put("refresh_token", refreshToken);
            queryParamMap.put("grant_type", "refresh_token");
            queryParamMap.put("mzuid", zuid);
            queryParamMap.put("x_mobileapp_migrated", "YES");
            // The base URL is taken from this user's own record, so users on different accounts
            // servers refresh at their own server.
            String url = URLUtils.getIAMOAuthTokenURL(iamoAuth2SDK.getAccountsBaseURL(iamoAuth2SDK.getUser(zuid)));
            NetworkingUtil networkingUtil = NetworkingUtil.getInstance(mContext);
            try {
                IAMNetworkResponse iamNetworkResponse = networkingUtil.post(url, queryParamMap, null);

                if (iamNetworkResponse.isSuccess()) {
                    JSONObject responseJson = iamNetworkResponse.getResponse();
                    if (responseJson.has("access_token")) {
                        // The stored expiry is expires_in added to the current epoch millis.
                        dbHelper.updateToken(zuid, "AT", responseJson.optString("access_token"),responseJson.optLong("expires_in")+System.currentTimeMillis());
                        // Drops the cached entry so the next getCachedTokenIfPresentOrGetFromDB
                        // rereads the row just written instead of returning the old token.
                        invalidateCache(zuid);
                        return new IAMToken(new InternalIAMToken(responseJson.optString("access_token"), offSetIfNeeded(System.currentTimeMillis() + responseJson.optLong("expires_in"),isForWms), iamoAuth2SDK.getUser(zuid).getCurrScopes()));
                    } else {
                        String errMessage;
                        if (responseJson.has("error")) {
                            errMessage = responseJson.optString("error");
                        } else {
                            errMessage = IAMErrorCodes.NETWORK_ERROR.getName();
                        }
                        // invalid_mobile_code logs out the current user, with no listener, before
                        // the error is returned.
                        if(errMessage.equals(IAMErrorCodes.invalid_mobile_code.getName())){
                            iamoAuth2SDK.logoutAndRemoveCurrentUser(null);
                            return new IAMToken(AuthHelper.fromMessage(errMessage));
                        }
                        if (errMessage.equals(IAMErrorCodes.unconfirmed_user.getName())) {
                           // The unc_token travels in the token field together with the
                           // unconfirmed_user status. internalGetToken's onPostExecute uses it to
                           // open the confirmation page.
                           String uncToken =  responseJson.optString("unc_token");
                           return new IAMToken(uncToken,AuthHelper.fromMessage(errMessage));
                        }

                        return new IAMToken(AuthHelper.fromMessage(errMessage));
                    }
                }
                else {
                    // A failed response carries its own error code; the response's exception is
                    // attached as its trace.
                    IAMErrorCodes iamErrorCodes = iamNetworkResponse.getIamErrorCodes();
                    iamErrorCodes.setTrace(iamNetworkResponse.getException());
                    return new IAMToken(iamErrorCodes);
                }
            } catch (Exception e) {
                // Any exception from the post or from reading the response is reported as
                // NETWORK_ERROR.
                IAMErrorCodes iamErrorCode = IAMErrorCodes.NETWORK_ERROR;
                iamErrorCode.setTrace(e);
                return new IAMToken(iamErrorCode);
            }


        } else {
            // Without a refresh token there is nothing to exchange, so the zuid is treated as
            // having no signed-in user.
            Log.logNonFatalToJanalytics(new Exception(IAMErrorCodes.no_user.getName()+"on Refresh token"));
            return new IAMToken(IAMErrorCodes.no_user);
        }

    }

    /**
     * The expiry check passes the caller's isForWms flag, so the same cached token can be accepted
     * for one mode and rejected for the other. On a miss or an expired entry, the DB row is
     * returned whatever its state.
     */
    private InternalIAMToken getCachedTokenIfPresentOrGetFromDB(String zuid, boolean isForWms) {
        synchronized (cacheLock) {
            if (oauthAccessTokenCache != null && oauthAccessTokenCache.containsKey(zuid)   //cache hit
                    && (!oauthAccessTokenCache.get(zuid).hasExpired(isForWms))) {               // valid
                Log.d("Hit from Cache");
                InternalIAMToken internalIAMTokenCache = oauthAccessTokenCache.get(zuid);
                return internalIAMTokenCache;
            } else {
                InternalIAMToken internalIAMToken = dbHelper.getToken(zuid, "AT");
                Log.d("Hit from DB");
                // Keep the cache in sync with the token read from the DB.
                updateCache(zuid, internalIAMToken);
                return internalIAMToken;
            }
        }

    }

    /**
     * Results are delivered through onPostExecute, so the callback runs on the main thread, unless a held token answers
     * at once. A restricted user is revoked and rejected before any fetch.
     */
    void internalGetToken(final UserData userData, final boolean forceRefresh, final boolean isForWms, final IAMTokenCallback callback){
        if (userData != null) {
            // isRestrictedUser also revokes the user, so a rejected user is logged out before the
            // callback fires.
            if(isRestrictedUser(userData)){
                if(callback!=null) callback.onTokenFetchFailed(IAMErrorCodes.UNAUTHORISED_USER);
                return;
            }
            // SSO tokens always go through the background task; the immediate answer below is only
            // for refresh-token users.
            if (userData.isSSOAccount()) {
                AsyncTask<Void, Void, IAMToken> parTask = new AsyncTask<Void, Void, IAMToken>() {
                    @Override
                    protected IAMToken doInBackground(Void... voids) {
                        return getSSOToken(isForWms,userData.getCurrScopes(),forceRefresh);
                    }

                    @Override
                    protected void onPostExecute(IAMToken iamToken) {
                        super.onPostExecute(iamToken);
                        if (iamToken.getStatus() == IAMErrorCodes.OK) {
                            if (callback != null) {
                                callback.onTokenFetchComplete(iamToken);
                            }
                        } else {
                            Exception exception = new Exception(iamToken.getStatus().getDescription());
                            exception.printStackTrace();
                            Log.logNonFatalToJanalytics(exception);
                            if (callback != null) {
                                callback.onTokenFetchFailed(iamToken.getStatus());
                            }
                        }
                    }
                };
                parTask.execute();
            } else {
                // A held token that has not run out answers at once, on the caller's thread: callers
                // such as HttpRequester.toResponse read the outcome right after this returns.
                InternalIAMToken held = getCachedTokenIfPresentOrGetFromDB(userData.getZuid(), isForWms);
                // The shortcut is skipped when the caller forces a refresh or the config turns
                // force refresh on. It is also skipped when the stored row has no token, so those
                // cases fall through to the background refresh.
                if (!forceRefresh && !IAMConfig.getInstance().isFR() && held.getToken() != null && !held.hasExpired(isForWms)) {
                    if (callback != null) callback.onTokenFetchComplete(new IAMToken(held.getToken(), offSetIfNeeded(held.getMillisRemaining(), isForWms)));
                    return;
                }
                AsyncTask<Void, Void, IAMToken> parTask = new AsyncTask<Void, Void, IAMToken>() {
                    @Override
                    protected IAMToken doInBackground(Void... voids) {
                        return refreshIfNeededAndGetToken(userData, forceRefresh, isForWms);
                    }

                    @Override
                    protected void onPostExecute(IAMToken iamToken) {
                        super.onPostExecute(iamToken);
                        if (iamToken.getStatus() == IAMErrorCodes.OK) {
                            if (callback != null) callback.onTokenFetchComplete(iamToken);
                        } else if(iamToken.getStatus() ==IAMErrorCodes.unconfirmed_user){
                            String uncToken = iamToken.getToken();
                            if(uncToken!=null)
                                internalPresentUnconfirmedUserPage(mContext,userData,uncToken,callback);
                        }else {
                            Exception exception = new Exception(iamToken.getStatus().getDescription());
                            exception.printStackTrace();
                            Log.logNonFatalToJanalytics(exception);
                            if (callback != null) callback.onTokenFetchFailed(iamToken.getStatus());
                        }
                    }
                };
                parTask.execute();
            }
        } else {
            Log.logNonFatalToJanalytics(new Exception(IAMErrorCodes.no_user.getName()));
            if (callback != null) callback.onTokenFetchFailed(IAMErrorCodes.no_user);
        }
    }

    /**
     * Blocking counterpart of the callback version, with the same restriction and no-user
     * handling. It may hit the network or AccountManager, so callers must be off the main thread.
     */
    IAMToken internalGetToken(final UserData userData, final boolean forceRefresh, final boolean isForWms){
        if (userData != null) {
            if(isRestrictedUser(userData)){
                return new IAMToken(IAMErrorCodes.UNAUTHORISED_USER);
            }
            if (userData.isSSOAccount()) {
                return getSSOToken(isForWms,userData.getCurrScopes(),forceRefresh);
            } else {
              return refreshIfNeededAndGetToken(userData, forceRefresh, isForWms);
            }
        } else {
            Log.logNonFatalToJanalytics(new Exception(IAMErrorCodes.no_user.getName()));
            return new IAMToken(IAMErrorCodes.no_user);
        }
    }


    /**
     * Callers are serialized on lock, so a caller waiting behind a refresh reads the token that
     * refresh just stored. The refresh invalidated the cache and updated the DB, so that read
     * comes from the DB and no second refresh is made.
     */
    private IAMToken refreshIfNeededAndGetToken(UserData userData, boolean forceRefresh, boolean isForWms) {
         synchronized(lock){
            // The config flag and the caller's forceRefresh both count as forcing a refresh.
            boolean isFRTurnedOn = IAMConfig.getInstance().isFR()||forceRefresh;
            // The warning is logged only when the config flag alone forced the refresh.
            if(!forceRefresh && isFRTurnedOn){
                Log.e("FORCE REFRESH is turned on!. This will be ignored in Production builds");
            }
            InternalIAMToken internalIAMToken = getCachedTokenIfPresentOrGetFromDB(userData.getZuid(), isForWms);
            if (!isFRTurnedOn && !internalIAMToken.hasExpired(isForWms)) {
                // The token is still valid in this mode, so it is returned with its remaining
                // millis, less the WMS offset when isForWms is set.
                return new IAMToken(internalIAMToken.getToken(),offSetIfNeeded(internalIAMToken.getMillisRemaining(),isForWms));
            } else if (!isFRTurnedOn && !internalIAMToken.hasExpired(isForWms)){
                return new IAMToken(IAMErrorCodes.general_error);
            } else {
                // A refresh happens when one is forced or when the held token has expired.
                IAMToken iamToken = refreshAccessToken(userData.getZuid(), isForWms);
                return iamToken;
            }
        }
    }

    /**
     * Non-SSO users first POST for a scope token, sending their current access token. A "success"
     * status opens the enhancement page in a browser tab, and the result reaches the callback
     * stored on the SDK. Any other status stores the new scopes locally and fetches a token
     * through the async internalGetToken.
     */
    void internalEnhanceScope(final Context context, final UserData userData, final String accessToken, final String newScopes, final IAMTokenCallback callback) {
        // SSO accounts only update the stored scopes locally, then fetch a token in the
        // background from the account agent.
        if (userData.isSSOAccount()) {
            // The new scopes are saved locally before the fetch, and the fetch asks the agent for
            // exactly those scopes.
            IAMOAuth2SDK.getInstance(mContext).updateUserScope(userData, newScopes);
            new AsyncTask<Void, Void, IAMToken>() {
                @Override
                protected IAMToken doInBackground(Void... voids) {
                    return getSSOToken(false,newScopes,false);
                }

                @Override
                protected void onPostExecute(IAMToken iamToken) {
                    super.onPostExecute(iamToken);
                    if (callback == null) return;
                    if (iamToken.getStatus() == IAMErrorCodes.OK) {
                        callback.onTokenFetchComplete(iamToken);
                    } else {
                        callback.onTokenFetchFailed(iamToken.getStatus());
                    }
                }
            }.execute();
        } else {
            // The callback is stored on the SDK statics before the request, so the flow that ends
            // in the browser tab can reach it.
            IAMOAuth2SDK.setTokenCallback(callback);
            try {
                // The client secret is read from the DB row kept under "CS" for this zuid.
                InternalIAMToken internalIAMToken = dbHelper.getToken(userData.getZuid(), "CS");
                String clientSecret = internalIAMToken.getToken();
                HashMap<String, String> queryParamMap = new HashMap<>();
                queryParamMap.put("client_id", IAMConfig.getInstance().getCid());
                queryParamMap.put("client_secret", clientSecret);
                // The config can choose to leave the scope parameter out of the request.
                if(!IAMConfig.getInstance().shouldSkipSendingScopes()){
                    queryParamMap.put("scope", newScopes);
                }
                queryParamMap.put("grant_type", "enhancement_scope");

                HashMap<String, String> headersMap = new HashMap<>();
                String oauthheader = "Zoho-oauthtoken " +accessToken;
                headersMap.put("Authorization", oauthheader);


                String scopeTokenUrl = URLUtils.getScopeTokenUrl(userData.getAccountsBaseURL());
                NetworkingUtil networkingUtil = NetworkingUtil.getInstance(mContext);
                networkingUtil.post(scopeTokenUrl, queryParamMap, headersMap, new SuccessListener() {
                    @Override
                    public void onSuccess(IAMResponse response) {
                            JSONObject jsonResponse = response.getJsonResponse();
                            String statusKey = "status";
                            String status = "success";
                            if (jsonResponse.optString(statusKey).equals(status)) {
                                String scopeToken = jsonResponse.optString("scope_token");
                                // The running flow's state, which the redirect is matched against.
                                String state = IAMOAuth2SDK.getInstance(mContext).getStateParameter(mContext, -1);
                                // Scope and user are stored on the SDK statics before the tab
                                // opens, alongside the callback stored earlier.
                                IAMOAuth2SDK.setSpecialCaseScope(newScopes);
                                IAMOAuth2SDK.setSpecialCaseUser(userData);
                                String authUrl = URLUtils.getIAMOAuthScopeEnhanceURL(context, userData.getAccountsBaseURL(), newScopes, scopeToken, state);

                                Intent i = new Intent(mContext, ChromeTabActivity.class);
                                i.putExtra("com.zoho.accounts.url", authUrl);
                                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity
                                // from a context that is not an Activity, and mContext may be an
                                // application context.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(i);
                            } else {
                                // Without a scope token the new scopes are recorded as the user's
                                // current ones, and an ordinary, non-forced token fetch follows.
                                IAMOAuth2SDK.getInstance(mContext).updateUserScope(userData, newScopes);
                                internalGetToken(userData, false,false, callback);
                            }

                            }
                        }
                        ,new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                                // Every Volley error is reported as NETWORK_ERROR, whatever its
                                // cause.
                                IAMErrorCodes iamErrorCodes = IAMErrorCodes.NETWORK_ERROR;
                                if (callback != null) {
                                    callback.onTokenFetchFailed(iamErrorCodes);
                                }
                                Log.logNonFatalToJanalytics(error);
                            }
                        });



            } catch (Exception e) {
                // Exceptions thrown before or while issuing the request, such as the client-secret
                // read, are mapped from the exception's message.
                e.printStackTrace();
                if (callback != null) {
                    callback.onTokenFetchFailed(AuthHelper.fromMessage(e.getMessage()));
                }
                Log.logNonFatalToJanalytics(e);
            }
        }
    }

    /**
     * SSO accounts cannot take the confirmation page, so they fail with unconfirmed_user. Others
     * get the SDK statics set, including the unconfirmedToken flag, and a browser tab opened with
     * the configured color.
     */
    private void internalPresentUnconfirmedUserPage(Context context, final UserData userData, String uncToken, final IAMTokenCallback callback) {
        if (userData.isSSOAccount()) {
            if(callback!=null) {
                callback.onTokenFetchFailed(IAMErrorCodes.unconfirmed_user);
            }
        } else {
            IAMOAuth2SDK.setTokenCallback(callback);
            IAMOAuth2SDK.setSpecialCaseScope(userData.getCurrScopes());
            IAMOAuth2SDK.setSpecialCaseUser(userData);
            IAMOAuth2SDK.unconfirmedToken = true;

            String authUrl = URLUtils.getUnconfirmedUserUrl(context,userData.getAccountsBaseURL(), uncToken);
            Intent i = new Intent(mContext, ChromeTabActivity.class);
            i.putExtra("com.zoho.accounts.url", authUrl);
            i.putExtra("com.zoho.accounts.color", IAMConfig.getInstance().getChromeTabColor());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);
        }
    }
    /**
     * Wraps the caller's callback so that failures other than user_cancelled are also logged.
     */
    void addNewAccount(final IAMTokenCallback callback, Map<String, String> loginHintInfo) {
        IAMOAuth2SDK.getInstance(mContext).presentLoginScreen(new IAMTokenCallback() {
            @Override
            public void onTokenFetchInitiated() {
                callback.onTokenFetchInitiated();
            }

            @Override
            public void onTokenFetchComplete(IAMToken iamToken) {
                if(callback !=null)callback.onTokenFetchComplete(iamToken);
            }

            @Override
            public void onTokenFetchFailed(IAMErrorCodes iamErrorCode) {
                if(callback !=null)callback.onTokenFetchFailed(iamErrorCode);
                if (iamErrorCode != IAMErrorCodes.user_cancelled) {
                    Log.logNonFatalToJanalytics(new Exception(iamErrorCode.getName()));
                }
            }
        }, loginHintInfo);
    }

    /**
     * Returns the first account of the type, or null when none exist. Any further accounts of the
     * same type are ignored.
     */
    private Account getAccountFromAccountManager(String accountType){
        AccountManager accountManager = AccountManager.get(mContext);
        Account[] accounts = accountManager.getAccountsByType(accountType);
        if(accounts.length!=0){
           return accounts[0];
        }
        else return null;
    }


    /**
     * Builds an SSO UserData from the account's name and its stored user-data keys. Scopes come
     * from the config's init scopes, not from the account. Any exception while reading gives null,
     * just as a missing account does.
     */
    UserData getSSOUserFrom(String accountType) {
        Account account = getAccountFromAccountManager(accountType);
        if(account==null){
            return null;
        }
        AccountManager accountManager = AccountManager.get(mContext);
        try {
            String emailId = account.name;
            String countryCode = accountManager.getUserData(account, "location");
            String zuid = accountManager.getUserData(account, "zuid");

            String decodedName = accountManager.getUserData(account, "name");

            String currentScope = IAMConfig.getInstance().getInitScopes();

            String accountsServer = accountManager.getUserData(account, "accounts-server");

            String photoData = accountManager.getUserData(account, "profile_image");
            String xLocationMeta = accountManager.getUserData(account, "X-Location-Meta");
            // The account's location meta is applied only when the config has none yet, so a value
            // already set is kept.
            if(IAMConfig.getInstance().getLocationMeta()==null)  IAMConfig.getInstance().setLocationMeta(mContext, xLocationMeta);
            UserData userData = new UserData(zuid, emailId, decodedName, true, countryCode, currentScope, accountsServer);
            if (photoData != null)
                userData.setPhotoData(Base64.decode(photoData, Base64.DEFAULT));

            return userData;
        } catch (Exception e) {
            e.printStackTrace();
            Log.logNonFatalToJanalytics(e);
        }
        return null;
    }


    //Call this method inside background thread as it is blocking.
    private IAMToken getSSOToken(boolean isForWms, String currScopes, boolean forceFetch) {
        // Shares lock with refreshIfNeededAndGetToken, so SSO and refresh-token fetches never run
        // at the same time.
        synchronized (lock){
            UserData ssoUserData = dbHelper.getSSOUser();
            Account account = getAccountFromAccountManager("com.zoho.accounts.oneauth");
            // Fails with no_user when no agent account exists, or when the SSO user in the DB has
            // a different email than the account. With no SSO user in the DB, the account alone is
            // enough.
            if (account == null || (ssoUserData != null && !account.name.equals(ssoUserData.getEmail()))) {
                return new IAMToken(IAMErrorCodes.no_user);
            }
            AccountManager accountManager = AccountManager.get(mContext);

            Bundle options = new Bundle();
            options.putBoolean("from_agent", true);
            options.putBoolean("forWMS", isForWms);
            options.putString("scopes", currScopes);
            options.putString("app_package" , mContext.getPackageName());
            options.putString("c_id" , IAMConfig.getInstance().getCid());
            options.putBoolean("force_fetch",  forceFetch);

            try {
                // getResult blocks until the account agent answers; notifyAuthFailure is false and
                // no activity is passed.
                AccountManagerFuture<Bundle> result = accountManager.getAuthToken(account, currScopes, options, false, null, null);
                Bundle bundle = result.getResult();
                if (!bundle.getBoolean("booleanResult")) {
                    String errorCode = bundle.getString("error_code");
                    String errorDescription = bundle.getString("description");
                    // valueOf throws for a null or unknown code. The catch below then turns that
                    // into general_error.
                    IAMErrorCodes iamErrorCodes = IAMErrorCodes.valueOf(errorCode);
                    iamErrorCodes.setTrace(new Throwable(errorDescription));
                    return new IAMToken(iamErrorCodes);
                }
                String authToken = bundle.getString("authtoken");
                // Bundle.getLong yields 0 when the key is absent.
                Long millis = bundle.getLong("millisRemaining");
                return new IAMToken(authToken,millis);

            } catch (Exception e) {
                e.printStackTrace();
                IAMErrorCodes iamErrorCodes = IAMErrorCodes.general_error;
                iamErrorCodes.setTrace(e);
                Log.logNonFatalToJanalytics(e);
                return new IAMToken(iamErrorCodes);
            }
        }
    }

    /**
     * Non-SSO users get a revoke request that is not awaited. Their DB rows and cache entry are
     * removed and the listener is told of success straight away, whatever the server says. SSO
     * users only stop being the current user, and a null userData just clears the current user
     * without calling the listener.
     */
    void revoke(UserData userData, IAMOAuth2SDK.OnLogoutListener listener) {
        IAMOAuth2SDK iamoAuth2SDK = IAMOAuth2SDK.getInstance(mContext);
        if (userData != null) {
            if (!userData.isSSOAccount()) {

                String refreshToken = iamoAuth2SDK.getRefreshToken(userData.getZuid());
                revoke(userData.getAccountsBaseURL(),refreshToken,listener);
                dbHelper.deleteUser(userData.getZuid());
                invalidateCache(userData.getZuid());
                removeCurrentUser(userData);
                if(listener!=null) listener.onLogoutSuccess();
            } else {
                removeCurrentUser(userData);
                if(listener!=null) listener.onLogoutSuccess();

            }


        } else {
            iamoAuth2SDK.setCurrentUser(null);
        }
    }

    void removeCurrentUser(UserData userData){
        IAMOAuth2SDK iamoAuth2SDK = IAMOAuth2SDK.getInstance(mContext);
        // The current user is cleared only when it is the same zuid as the given user.
        if(IAMOAuth2SDK.getInstance(mContext).getCurrentUser()!=null && userData.getZuid().equals(IAMOAuth2SDK.getInstance(mContext).getCurrentUser().getZuid())) {
            iamoAuth2SDK.setCurrentUser(null);
        }
    }

    /**
     * Sends a GET to the revoke URL with the refresh token. Both listeners are empty, so the
     * outcome is ignored, and a null token sends nothing.
     */
    void revoke(String accountBaseURL, String refreshToken,IAMOAuth2SDK.OnLogoutListener onLogoutListener) {
        if (refreshToken != null) {
            String url = URLUtils.getRevokeTokenURL(accountBaseURL);
            HashMap<String, String> queryParamMap = new HashMap<>();
            queryParamMap.put("token", refreshToken);
            NetworkingUtil networkingUtil = NetworkingUtil.getInstance(mContext);
            networkingUtil.get(url, queryParamMap, null,new SuccessListener() {
                @Override
                public void onSuccess(IAMResponse response) {
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });

        }
    }

    /**
     * Removes a single zuid from the cache and logs it; an absent key is a no-op.
     */
    private void invalidateCache(String zuid) {
        synchronized (cacheLock) {
            if(oauthAccessTokenCache!=null && oauthAccessTokenCache.containsKey(zuid)){
                oauthAccessTokenCache.remove(zuid);
                Log.d("zuid= "+zuid+" Invalidated from Cache");
            }
        }
    }
    /**
     * Static, so the whole cache can be cleared without an instance.
     */
    static void invalidateCache(){
        synchronized (cacheLock) {
            if(oauthAccessTokenCache !=null){
                oauthAccessTokenCache.clear();
                Log.d("Cache Invalidated");
            }
        }
    }
    /**
     * Stores whatever token it is given, including an expired one read from the DB.
     */
    private void updateCache(String zuid, InternalIAMToken internalIAMToken) {
        synchronized (cacheLock) {
            if(oauthAccessTokenCache !=null){
                oauthAccessTokenCache.put(zuid, internalIAMToken);
            }
        }
    }


    /**
     * A user is restricted only when login restriction is on, a restricted email is set, and the
     * user's email differs from it. A null restricted email never restricts anyone. A restricted
     * user is revoked here as a side effect.
     */
    private boolean isRestrictedUser(UserData userData) {
        String restrictedEmail = IAMConfig.getInstance().getRestrictedEmail();
        if(IAMConfig.getInstance().isLoginRestricted() && restrictedEmail!=null && !restrictedEmail.equals(userData.getEmail())){
            revoke(userData, null);
            return true;
        }else {
            return false;
        }
    }

    /**
     * For a WMS call with 3,600,000 ms remaining, the result is 3,600,000 − 420,000 = 3,180,000.
     * Other calls get the value unchanged.
     */
    private static long offSetIfNeeded(long millisRemaining, boolean isForWms){
        long result = millisRemaining;
        if(isForWms){
            result = result - OFFSET_FOR_WMS;
        }
        return result;
    }
}
