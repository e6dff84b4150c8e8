/*
 * Keeps one shared handler that returns access tokens for a zuid/idpid pair, backed by rows read
 * through DBHelper. A stored token that has not expired is returned as it is. When a refresh is
 * forced or the token has expired, a refresh_token grant is posted to the token URL, the new token
 * is saved and the result goes to an IAMTokenCallback. On the main thread the network call runs on
 * a new single-thread executor and the result is posted back to the main looper; off the main
 * thread it runs inline. getInstance must run first, because dbHelper and appContext are static
 * fields set only there.
 */
package com.zoho.accounts.externalportal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zoho.accounts.externalportal.database.TokenTable;
import com.zoho.accounts.externalportal.database.User;
import com.zoho.accounts.externalportal.database.UserWithToken;
import com.zoho.accounts.externalportal.listeners.IAMTokenCallback;
import com.zoho.accounts.externalportal.prefutil.NewSharedPref;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

class AccountsHandler {
    private final Object lock = new Object();
    /**
     * All three static fields are shared by every caller.
     */
    private static AccountsHandler instance;
    private static DBHelper dbHelper;
    private static Context appContext;

    static void runMigration(AccountsHandler etHandler, String zuid, IAMTokenCallback userCallback) {
        etHandler.migrateLegacyToken(zuid, userCallback);
    }

    static Context getAppContext() {
        return appContext;
    }

    /**
     * The instance is created once, but appContext and dbHelper are replaced on every call, so the
     * most recent context passed in is the one used.
     */
    public static AccountsHandler getInstance(Context applicationContext) {
        if (instance == null) {
            instance = new AccountsHandler();
        }
        appContext = applicationContext;
        dbHelper = DBHelper.getInstance(applicationContext);
        return instance;
    }

    /**
     * forceRefresh skips the expiry check. isAlwayRefresh only changes the expiry stored for a
     * newly refreshed token. The wrapper callback built here is what lets a successful result be
     * diverted into the legacy migration.
     */
    void getToken(String zuid, String idpid, IAMTokenCallback userCallback, boolean forceRefresh, boolean isAlwayRefresh) {
        UserWithToken userWithToken = dbHelper.getUserWithToken(zuid, idpid);
        // The token row may be null; resolveToken handles both the forced and the unforced case.
        TokenTable tokenTable = userWithToken.getTokenTable();
        resolveToken(zuid, idpid, tokenTable, new IAMTokenCallback() {
            @Override
            public void onStart() {
                if (userCallback != null) {
                    userCallback.onStart();
                }
            }

            @Override
            public void onError(IAMErrorCodes errorCodes) {
                if (userCallback != null) {
                    userCallback.onError(errorCodes);
                }
            }

            @Override
            public void onTokenReceived(IAMToken accessToken) {
                // When the migration flag is set and a legacy user exists, the fetched token is not passed on.
                // migrateLegacyToken reports to userCallback itself.
                if (Util.isMigrated(appContext) && dbHelper.getUserByZuid(zuid, "zohouserZuid") != null) {
                    runMigration(AccountsHandler.this, zuid, userCallback);
                } else if (userCallback != null) {
                    userCallback.onTokenReceived(accessToken);
                }
            }
        }, forceRefresh, isAlwayRefresh);
    }

    /**
     * onStart always fires first. With no token row and no force, nothing follows
     * it. With force and no row, the refresh throws and ends as an error status.
     */
    private void resolveToken(String zuid, String idpid, TokenTable tokenTable, IAMTokenCallback userCallback, boolean forceRefresh, boolean isAlwayRefresh) {
        if (userCallback != null) {
            userCallback.onStart();
        }
        // Example: with forceRefresh false and a stored token that has not expired, the else
        // branch returns that token and its expiry without any network call.
        if (forceRefresh || (tokenTable != null && tokenTable.isExpired())) {

            // Android does not allow network calls on the main thread, so the refresh moves to a
            // background executor. Each call creates its own executor, which deliverResult shuts
            // down.
            if (Util.isMainThread()) {
                ExecutorService executor = Executors.newSingleThreadExecutor();
                Handler mainHandler = new Handler(Looper.getMainLooper());
                executor.execute(() -> refreshInBackground(zuid, idpid, tokenTable, isAlwayRefresh, mainHandler, userCallback, executor));
            } else {
                // Off the main thread the callback runs on the caller's thread before this method
                // returns.
                IAMToken iamToken = refreshTokenSafely(zuid, idpid, tokenTable, isAlwayRefresh);
                notifyCallback(iamToken, userCallback);
            }
        }
        else {
            if (userCallback != null && tokenTable != null) {
                userCallback.onTokenReceived(new IAMToken(tokenTable.token, tokenTable.expiry));
            }
        }
    }


    /**
     * Any exception becomes an error-status IAMToken whose code is parsed from the exception
     * message, so callers see failures as onError and never as a thrown exception.
     */
    private IAMToken refreshTokenSafely(String zuid, String idpid, TokenTable tokenTable, boolean isAlwayRefresh) {
        try {
            return refreshAccessToken(zuid, idpid, tokenTable, isAlwayRefresh);
        } catch (Exception e) {
            return new IAMToken(Util.parseErrorCode(e.getMessage()));
        }
    }


    private void refreshInBackground(String zuid, String idpid, TokenTable tokenTable,
                                     boolean isAlwayRefresh, Handler mainHandler,
                                     IAMTokenCallback userCallback, ExecutorService executor) {
        IAMToken result = refreshTokenSafely(zuid, idpid, tokenTable, isAlwayRefresh);
        // Posting through mainHandler makes the callback run on the main thread, where the caller
        // started.
        mainHandler.post(() -> deliverResult(result, userCallback, executor));
    }

    private void deliverResult(IAMToken result, IAMTokenCallback userCallback,
                               ExecutorService executor) {
        notifyCallback(result, userCallback);
        // The executor's only task has finished by now, so shutting it down just releases the
        // thread.
        executor.shutdownNow();
    }


    /**
     * Unlike getToken, this always refreshes and never sends onStart. On the main
     * thread the lock covers only the hand-off to the executor, not the refresh itself.
     */
    void refreshToken(String zuid, String idpid, IAMTokenCallback userCallback, boolean isAlwayRefresh) {
        // Exceptions from the database lookup or from the inline refresh end up as onError here.
        // Failures on the background thread are turned into error tokens in
        // refreshUserInBackground.
        try {
            UserWithToken userWithToken = dbHelper.getUserWithToken(zuid, idpid);
            synchronized (lock) {
                if (Util.isMainThread()) {
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    executor.execute(() -> refreshUserInBackground(zuid, idpid, userWithToken,
                            isAlwayRefresh, mainHandler, userCallback, executor));
                } else {
                    IAMToken iamToken = refreshAccessToken(zuid, idpid, userWithToken.getTokenTable(), isAlwayRefresh);
                    notifyCallback(iamToken, userCallback);
                }
            }
        } catch (Exception exception) {
            if (userCallback != null) {
                userCallback.onError(Util.parseErrorCode(exception.getMessage()));
            }
        }
    }

    private void deliverTokenResult(IAMToken result, IAMTokenCallback userCallback,
                                    ExecutorService executor) {
        // A failed refresh arrives as an error-status result. Only a null result is not
        // delivered; the executor is shut down either way.
        if (result != null) {
            notifyCallback(result, userCallback);
        }
        executor.shutdownNow();
    }

    private void refreshUserInBackground(String zuid, String idpid, UserWithToken userWithToken,
                                         boolean isAlwayRefresh, Handler mainHandler,
                                         IAMTokenCallback userCallback, ExecutorService executor) {
        // finalIamToken below exists because the posted lambda can only capture an effectively
        // final variable.
        IAMToken iamToken = null;
        try {
            iamToken = refreshAccessToken(zuid, idpid, userWithToken.getTokenTable(), isAlwayRefresh);
        } catch (Exception e) {
            iamToken = new IAMToken(Util.parseErrorCode(e.getMessage()));
        }
        IAMToken finalIamToken = iamToken;
        mainHandler.post(() -> deliverTokenResult(finalIamToken, userCallback, executor));
    }

    /**
     * Reads the legacy token row and the user stored under the "zohouserZuid" key, then hands them
     * to IAMClientSDK.saveTokens. If there is no legacy user, nothing is reported to userCallback;
     * getToken only calls this after checking that the user exists.
     */
    private void migrateLegacyToken(String zuid, IAMTokenCallback userCallback) {

        TokenTable tokenTable = dbHelper.getTokenTable(zuid);
        User user = dbHelper.getUserByZuid(zuid, "zohouserZuid");

        if (user != null) {
            IAMClientSDK.getInstance(appContext).saveTokens(tokenTable.token, user.clientId, user.getClientSecret(), tokenTable.refreshToken, tokenTable.expiry, tokenTable.tokenType, new IAMTokenCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onTokenReceived(IAMToken accessToken) {

                    // Deleting the legacy rows before reporting means the next getToken finds no
                    // legacy user and takes the normal path.
                    dbHelper.deleteUserAndTokens(zuid, "zohouserZuid");
                    (new NewSharedPref(appContext)).putBoolean("migration_3_4", false);
                    if (userCallback != null) {
                        userCallback.onTokenReceived(accessToken);
                    }
                }

                @Override
                public void onError(IAMErrorCodes errorCodes) {
                    if (userCallback != null) {
                        // If the save fails, the caller still receives the stored legacy token
                        // through onTokenReceived and not an error.
                        userCallback.onTokenReceived(new IAMToken(tokenTable.token, tokenTable.expiry));
                    }
                }
            });
        }

    }

    /**
     * Client id and secret come from a fresh read of the user row. The refresh token, portal id
     * and scopes come from the tokenTable passed in. JSONException and any other exception
     * propagate to the caller, which turns them into error tokens.
     */
    private IAMToken refreshAccessToken(String zuid, String idpid, TokenTable tokenTable, boolean isAlwayRefresh) throws JSONException {
        UserWithToken userWithToken = dbHelper.getUserWithToken(zuid, idpid);
        String refreshToken = tokenTable.getRefreshToken();
        if (refreshToken != null) {
            HashMap params = new HashMap<String, String>();
            params.put("client_id", userWithToken.getUser().clientId);
            params.put("client_secret", userWithToken.getUser().getClientSecret());
            params.put("refresh_token", refreshToken);
            params.put("grant_type", "refresh_token");
            JSONObject jsonObject = NetworkingUtil.getInstance().postFormWithHeaders(URLUtil.getTokenUrl(appContext, zuid), params, null).getData();
            if(jsonObject.has("access_token")) {
                String resolvedToken = jsonObject.getString("access_token");
                // The result is an absolute time in epoch milliseconds; it is stored and returned
                // together with the new token.
                long expiry = computeExpiryTime(jsonObject.getLong("expires_in"), isAlwayRefresh);
                dbHelper.saveTokenData(tokenTable.portalId, idpid, tokenTable.scopes, resolvedToken, expiry);
                return new IAMToken(resolvedToken, expiry);
            } else {
                // If the response has no "error" field, the NETWORK_ERROR name is parsed, so a
                // body without a token always ends as an error code.
                IAMErrorCodes errorCode = Util.parseErrorCode(jsonObject.has("error") ?
                        jsonObject.getString("error") :
                        IAMErrorCodes.NETWORK_ERROR.name());
                return new IAMToken(errorCode);
            }
        }
        // Reached only when the row holds no refresh token; no request is made.
        return new IAMToken(Util.getNoUserCode("No refresh token available in DB - refreshAccessToken"));
     }

    static DBHelper getDbHelper() {
        return dbHelper;
    }

    /**
     * Only an OK status counts as success and every other status goes to onError. accessToken must
     * not be null, because its status is read here.
     */
    private void notifyCallback(IAMToken accessToken, IAMTokenCallback iamTokenCallback) {
        if (iamTokenCallback != null) {
            if (accessToken.getStatus() == IAMErrorCodes.OK) {
                iamTokenCallback.onTokenReceived(accessToken);
            } else {
                iamTokenCallback.onError(accessToken.getStatus());
            }
        }
    }

    // With isAlwaysRefresh the token is treated as expiring seven minutes early
    static long computeExpiryTime(long expires_in, boolean isAlwaysRefresh) {
        long expiryTime;
        if (isAlwaysRefresh) {
            // Example: with expires_in 3600000 and the flag set, expiry is now + 3180000; without
            // the flag it is now + 3600000.
            expiryTime = System.currentTimeMillis() + (expires_in - 7 * 60 * 1000);
        } else {
            expiryTime = System.currentTimeMillis() + expires_in;
        }
        return expiryTime;
    }
}
