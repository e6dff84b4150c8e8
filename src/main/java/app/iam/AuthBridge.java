/*
 * Declares, with no implementation, the operations a concrete subclass must supply for identity
 * handling. These cover login, sign-up and logout flows, SDK setup, session refresh, reads of the
 * stored user's id, name, email, tokens and domain, preference storage and event reporting. Flow
 * outcomes come back through this package's callback interfaces rather than return values; only
 * the getters and checks return data directly. The two methods taking a Continuation are Kotlin
 * suspend functions as seen from Java, so each returns either its result or a suspension marker.
 */
package app.iam;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

public abstract class AuthBridge {

    public abstract void registerCallback(Context context, SessionCallback sessionCallback);

    public abstract void startLogin(Activity activity, LoginCallback loginCallback, String scopeString, int zUid);

    public abstract void logout(Context context, LoginCallback loginCallback);

    public abstract void startSignUp(Activity activity, LoginCallback loginCallback, String scopeString, int zUid);

    /**
     * The Function0 is a raw Kotlin no-argument function type, so its return type goes unchecked
     * here.
     */
    public abstract void loadUrlInWebView(Context context, String url, WebView webView, Function0 function0);

    public abstract void startLoginWithCode(Activity activity, LoginCallback loginCallback, String code, String path, int zUid);

    public abstract void launchAuthFlow(FragmentActivity fragment, LoginCallback loginCallback, HashMap<String, String> config, int zUid);

    public abstract void authenticate(Context context, String code, LoginCallback loginCallback);

    public abstract void setLogoutListener(Context context, AuthListener listener);

    public abstract void initializeSdk(Context context, ResultCallback callback);

    /**
     * Takes no Context, unlike the other checks, so its answer cannot depend on one.
     */
    public abstract boolean isInitialized();

    public abstract boolean isLoggedIn(Context context);

    public abstract void putPreference(Context context, String key, String value);

    public abstract String getSecureValue(Context context, String key);

    public abstract boolean isSupported(Context context);

    /**
     * Declares two checked reflection exceptions, so every caller must catch or rethrow
     * IllegalAccessException and NoSuchFieldException.
     */
    public abstract void clearStoredValue(Context context, String value) throws IllegalAccessException, NoSuchFieldException;

    public abstract boolean isFirstLaunch(Activity activity);

    public abstract void setDelegate(Context context, ActionListener listener);

    /**
     * Kotlin suspend signature: if it finishes without suspending, the returned Object is the
     * DeskIAMToken itself; otherwise it returns the suspension marker and later resumes the
     * continuation with the token.
     */
    public abstract Object refreshSessionAsync(Context context, Continuation<? super DeskIAMToken> continuation);

    public abstract void showFragment(FragmentActivity fragment, LoginCallback loginCallback, int frameId);

    public abstract void fetchUserData(Context context, String zDomain, SessionCallback sessionCallback);

    public abstract void showOnboarding(Activity activity);

    public abstract void trackEvent(Context context, HashMap<String, String> event, HashMap<String, String> options);

    public abstract void reportEvent(Context context, String screenId, String buttonId, int actionType);

    public abstract String getPortalId(Context context);

    public abstract void showSignInDialog(Context context, FragmentManager fragmentManager, boolean cancelable, ConsentCallback consentCallback);

    public abstract String getUserId(Context context);

    public abstract String getUserName(Context context);

    public abstract String getAccessToken(Context context);

    public abstract String getRefreshToken(Context context);

    public abstract String getUserEmail(Context context);

    public abstract String getLocale();

    public abstract String getDomain(Context context);

    public abstract HashMap<String, String> getUserDetails(Context context);

    /**
     * Kotlin suspend-style signature, like refreshSessionAsync, yielding the signed-in user's token and its expiry.
     */
    public abstract Object loadUserAsync(Context context, Continuation<? super DeskIAMToken> continuation);
}
