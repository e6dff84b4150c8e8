/*
 * Supplies the value for the Authorization header through an AuthCallBack, picking the token
 * source from the login type stored in shared preferences under "Log in type". OAuth and Google
 * native sign-ins read the current token from IAMOAuth2SDK and prefix it with "Zoho-oauthtoken ".
 * The older authtoken sign-in is first migrated to an OAuth token through the SDK. Migration holds
 * the shared LOCK monitor and waits on it for up to a minute, and the SDK callbacks answer the
 * caller and call notifyAll under that same monitor to end the wait. A successful migration stores
 * oauthSignIn as the login type and drops the stored authtoken, so later calls take the OAuth path
 * directly.
 */
package com.zoho.support.authentication;

import android.text.TextUtils;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.accounts.zohoaccounts.IAMTokenCallback;
import com.zoho.support.base.DeskTaskExecutor;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.DebugUtils;
import com.zoho.support.util.ZSupportAPICallHandler;
import com.zoho.zanalytics.ZAnalyticsNonFatal;

public class AuthHandler {

    // Monitor used to wait for the authtoken to oauth token migration
    static final Integer LOCK = 0;
    private static AuthHandler mAuthHandler = null;
    public boolean mClearLogInTypeFromPreference = true;
    /**
     * The header is prefix plus raw token, so the trailing space separates the scheme from the
     * token, e.g. "Zoho-oauthtoken " + "abc" gives "Zoho-oauthtoken abc".
     */
    String zohoOauthToken = "Zoho-oauthtoken ";
    String zohoAuthToken = "Zoho-authtoken ";
    /**
     * Sentinel for "no login type stored"; the real types in LogInType are 1 to 3.
     */
    private static final int NONE = -1;
    /**
     * Raised on each failed SDK migration; once it reaches 5, authTokenSignIn answers
     * general_error without calling the SDK again.
     */
    int failedMigrationAttempts = 0;

    /**
     * The holder class is loaded only on the first getInstance call, so the single instance is
     * created lazily by the class loader without explicit locking.
     */
    private static class InstanceHolder {
        public static AuthHandler instance = new AuthHandler();
    }

    private AuthHandler() {

    }

    public static AuthHandler getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The callback may be answered on the caller's thread or on a worker thread, depending on
     * which branch and SDK callback runs.
     */
    public void getAuthenticationTokenForHeader(final AuthCallBack back) {
        int logInType = getLogInTypeFromPreference();
        if (logInType != NONE) {
            try {
                authenticationAssistant(logInType, back);
            } catch (Exception e) {
                // Reporting to analytics is wrapped separately so that a failure there still lets
                // the error be logged and the caller receive general_error.
                try {
                    ZAnalyticsNonFatal.setNonFatalException(e);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                e.printStackTrace();
                AppUtil.logToFile(e);
                back.negative(IAMErrorCodes.general_error);
            }
        } else {
            // With no stored login type, a stored authtoken is still sent as an authtoken header;
            // the literal string "null" counts as absent, like a real null.
            String oldAuthToken = AppConstants.appContext.getDecryptedAuthtoken();
            if (oldAuthToken != null && !oldAuthToken.equals("null")) {
                back.positive(zohoAuthToken +oldAuthToken);
            } else {
                back.negative(IAMErrorCodes.general_error);
            }
        }
    }
    @LogInType
    public int getLogInTypeFromPreference() {
        // Any stored value other than NONE is normalised by getLogInType, so an unknown value such
        // as 7 is read as googleNativeSignIn.
        int logInType = AppUtil.getSharedPreferencesInt("Log in type");
        if(logInType != NONE) {
            return getLogInType(logInType);
        }
        return NONE;
    }

    /**
     * For authTokenSignIn, back is answered through migrateToOauthToken, or with general_error
     * when no authtoken is stored or five migrations have failed.
     */
    private void authenticationAssistant(@LogInType int logInType, AuthCallBack back) {

        // A null token means the SDK could not supply one, and its status is logged and passed to
        // the caller unchanged.
        if(logInType == LogInType.oauthSignIn || logInType == LogInType.googleNativeSignIn) {
            IAMToken iamToken = IAMOAuth2SDK.getInstance(AppConstants.appContext).getToken();
            if(iamToken.getToken() != null) {
                back.positive(zohoOauthToken + iamToken.getToken());
            } else {
                AppUtil.logIAMError(iamToken.getStatus());
                back.negative(iamToken.getStatus());
            }
        } else if(logInType == LogInType.authTokenSignIn) {
            String oldAuthToken = AppConstants.appContext.getDecryptedAuthtoken();
            // The authtoken path never answers directly on success; migrateToOauthToken answers
            // through back once the SDK responds or the wait ends.
            if(oldAuthToken != null && failedMigrationAttempts < 5) {
                migrateToOauthToken(back, oldAuthToken);
            } else {
                back.negative(IAMErrorCodes.general_error);
            }
        }
    }

    /**
     * Runs the migration with a callback that ignores the result, only for its side effects on
     * stored state; the caller thread can block for up to a minute on LOCK.
     */
    public synchronized void migrateToOauthToken() {
        String oldAuthToken = AppConstants.appContext.getDecryptedAuthtoken();
        if(oldAuthToken != null && failedMigrationAttempts < 5) {
            AuthCallBack back = new AuthCallBack() {
                @Override
                public void positive(String header) {

                }

                @Override
                public void negative(IAMErrorCodes status) {

                }
            };
            migrateToOauthToken(back, oldAuthToken);
        }
    }

    /**
     * Holds LOCK for the whole exchange: the SDK call is started, then LOCK.wait releases the
     * monitor so the callback runnables can take it, answer back and notifyAll.
     */
    private synchronized void migrateToOauthToken(final AuthCallBack back, final String oldAuthtoken) {
        synchronized (LOCK) {
            // If another migration already finished while this thread waited for LOCK, the stored
            // type is already oauthSignIn and the SDK token is used instead of migrating again.
            if(getLogInTypeFromPreference() == LogInType.oauthSignIn) {
                authenticationAssistant(LogInType.oauthSignIn, back);
                return;
            }
            // The authtoken sent is read again from the app context rather than taken from
            // oldAuthtoken; oldAuthtoken is used only for the fallback header on failure.
            IAMOAuth2SDK.getInstance(AppConstants.appContext).getOAuthTokenForAuthToken("DESK_APP",
                    AppConstants.appContext.getDecryptedAuthtoken(), ZSupportAPICallHandler.getZohoAccountsURL(),
                    new IAMTokenCallback() {
                @Override
                public void onTokenFetchComplete(final IAMToken token) {
                    // These three steps switch the stored state to OAuth before the caller is
                    // answered, so a caller that asks again right away gets the OAuth path.
                    storeLogInTypeInPreference(LogInType.oauthSignIn);
                    AppUtil.removeSharedPrefrences("authtoken");
                    AppConstants.appContext.setDecryptedAuthtoken(null);
                    // The answer is handed to a worker thread when the SDK calls back on the main
                    // thread; it takes LOCK, which is free only while the migrating thread is
                    // inside wait.
                    DeskTaskExecutor.checkAndRunOnWorkerThread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (LOCK) {
                                back.positive(zohoOauthToken + token.getToken());
                                LOCK.notifyAll();
                            }
                        }
                    });
                }

                @Override
                public void onTokenFetchFailed(final IAMErrorCodes status) {
                    // Counted before the answer is built, so the fifth failure already makes the
                    // next authTokenSignIn request fail fast.
                    failedMigrationAttempts++;
                    DeskTaskExecutor.checkAndRunOnWorkerThread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (LOCK) {
                                if (status != null) {
                                    // invalid_authtoken falls back to whatever OAuth token the SDK
                                    // already holds; other non-network errors keep using the old
                                    // authtoken header; a network error or a null status is
                                    // reported to the caller as negative.
                                    if (status == IAMErrorCodes.invalid_authtoken) {
                                        IAMToken token = IAMOAuth2SDK.getInstance(AppConstants.appContext).getToken();
                                        if (token != null && token.getToken() != null) {
                                            back.positive(zohoOauthToken + token.getToken());
                                        } else {
                                            back.negative(status);
                                        }
                                    } else if (status != IAMErrorCodes.NETWORK_ERROR) {
                                        back.positive(zohoAuthToken + oldAuthtoken);
                                    } else {
                                        back.negative(status);
                                    }
                                } else {
                                    back.negative(IAMErrorCodes.general_error);
                                }
                                LOCK.notifyAll();
                            }
                        }
                    });
                }

                @Override
                public void onTokenFetchInitiated() {

                }
            });
            try {
                // The wait is bounded at 60 000 ms, so the caller resumes after a minute even if
                // no callback calls notifyAll.
                DebugUtils.logd("AuthHandler","Lock waiting");
                //noinspection MagicNumber
                LOCK.wait(1000 * 60);
            } catch (InterruptedException e) {
                // On interrupt, back is answered only when the SDK already holds an OAuth token.
                IAMToken token = IAMOAuth2SDK.getInstance(AppConstants.appContext).getToken();
                if(token != null) {
                    if(token.getToken() != null) {
                        back.positive(zohoOauthToken + token.getToken());
                    }
                }
                e.printStackTrace();
            }
            DebugUtils.logd("AuthHandler","Lock released");
        }
    }

    public boolean isUserSignedIn() {
        @LogInType int logInType = getLogInTypeFromPreference();
        if(logInType != NONE) {
            // A stored login type is required first; then either an SDK session or a non-empty
            // stored authtoken counts as signed in.
            return IAMOAuth2SDK.getInstance(AppConstants.appContext).isUserSignedIn() || !TextUtils.isEmpty(AppConstants.appContext.getDecryptedAuthtoken());
        } else {
            return false;
        }
    }

    public void storeLogInTypeInPreference(@LogInType int logInType) {
        AppUtil.putSharedPreferences("Log in type", logInType);
    }

    /**
     * Only OAuth and Google native sign-ins are logged out of the SDK; authtoken users are left as
     * they are, and the stored type is removed only when asked.
     */
    public void checkAndSignOutOnlyIfOauth(boolean removeFromPreference) {
        int logInType = getLogInTypeFromPreference();
        if(logInType == LogInType.oauthSignIn
                || logInType == LogInType.googleNativeSignIn) {
            IAMOAuth2SDK.getInstance(AppConstants.appContext).logoutAndRemoveCurrentUser(null);
        }
        if(removeFromPreference) {
            removeLogInTypeFromPreference();
        }
    }

    public void removeLogInTypeFromPreference() {
        AppUtil.removeSharedPrefrences("Log in type");
    }

    @LogInType
    private int getLogInType(int logInType) {
        if(logInType == LogInType.authTokenSignIn) {
            return LogInType.authTokenSignIn;
        } else if(logInType == LogInType.oauthSignIn) {
            return LogInType.oauthSignIn;
        }
        // Every value that is neither 1 nor 2 maps here, which makes googleNativeSignIn the
        // catch-all.
        return LogInType.googleNativeSignIn;
    }

    /**
     * Used both as an annotation on int values and as the holder of the three login type
     * constants.
     */
    public @interface LogInType {
        int authTokenSignIn = 1;
        int oauthSignIn = 2;
        int googleNativeSignIn = 3;
    }

    public interface AuthCallBack {
        void positive(String authHeader);
        void negative(IAMErrorCodes status);
    }
}
