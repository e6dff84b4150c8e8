/*
 * Wraps one lazily created authentication bridge so callers can start sign-in, sign-up, logout and
 * account flows, read token and user values, and rewrite URLs for a data centre. Each flow gives
 * the bridge a small adapter that turns LoginCallback events into ActivityCallbacks calls, putting
 * the token string under "ACCESS_TOKEN" in a Bundle on success. Scope checking runs as a chain:
 * checkScopesEnhancement tests the stored token string, then either fetches a Firebase messaging
 * token and passes it to the bridge or registers a plain callback. On success, both paths end in
 * addEnhancedScope. State shared across calls lives in app preferences: "IS_SCOPE_CHECK_NEEDED",
 * "FCM_TOKEN_FETCH_FAILED_COUNT" and "APP_VERSION".
 */
package com.zoho.support.util

import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.iam.ActionListener
import app.iam.AuthBridge
import app.iam.AuthListener
import app.iam.ConsentCallback
import app.iam.DeskIAMErrorCode
import app.iam.DeskIAMToken
import app.iam.LoginCallback
import app.iam.ResultCallback
import app.iam.SessionCallback
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.zoho.support.R
import app.core3.WafManager
import app.auth2.ZohoAuthBridge
import migration.LegacyMigrator
import app.im.model.SessionToken
import app.support.session.ActivityCallbacks
import app.support.session.SessionHelper
import java.util.Locale

/**
 * Bridges the app to the IAM SDK: sign-in flows, tokens, scope enhancement and
 * data-centre specific domains.
 */
object OAuthHelper {

    /** The helper itself, as callers reach it (OAuthHelper.instance, AuthHelper.instance). */
    @JvmField
    val instance: OAuthHelper = this

    /**
     * The SDK instance, created on first access.
     */
    private val sdkDelegate = lazy { newSdkInstance() }

    /**
     * Every member reaches the bridge through this getter, so the first use of any member builds
     * it via newSdkInstance. Kotlin's default lazy is synchronized, so concurrent first calls
     * share one instance; if creation throws, the next access tries again.
     */
    private val sdk: AuthBridge
        get() = sdkDelegate.value

    /**
     * Callback for the token fetch started by startScopeEnhancement.
     */
    class ScopeEnhancementCallback(private val context: Context) : SessionCallback {
        override fun onStart() {}
        /**
         * Error code 64 turns off the persisted scope-check flag so later launches skip the check;
         * any other failure is only logged and leaves the flag as it was.
         */
        override fun onFailure(error: DeskIAMErrorCode?) {
            if (error?.code == 64) {
                AppUtils.setAppBoolean("IS_SCOPE_CHECK_NEEDED", false)
                return
            }
            AppUtils.writeLog("ScopeEnhancementFailed: " + error?.description)
        }

        override fun onSuccess(token: DeskIAMToken?) {
            // Resets the counter that onFcmTokenResult increments, so after a success, later FCM
            // failures start counting from zero again.
            AppUtils.setAppInt("FCM_TOKEN_FETCH_FAILED_COUNT", 0)
            addEnhancedScope(context)
        }
    }

    /**
     * Callback for the token fetch done with the FCM token during passwordless enhancement.
     * Falls back to startScopeEnhancement on failure.
     */
    class PasswordlessEnhancementCallback(private val context: Context) :
        SessionCallback {
        override fun onStart() {
            AppUtils.writeLog("Token Fetch Initiated for PasswordLess Enhancement")
        }

        override fun onFailure(error: DeskIAMErrorCode?) {
            val message = error?.description
            val code = error?.code
            val name = error?.name
            val trace = error?.trace
            AppUtils.writeLog(
                "Token Fetch Failed for PasswordLess Enhancement: " + message + " code: " + code + " name: " + name + " trace: " + trace
            )
            // Code 64 stops the check as in ScopeEnhancementCallback; every other failure is
            // logged with all its fields and then retried through the plain enhancement, which
            // needs no FCM token.
            if (error?.code == 64) {
                AppUtils.setAppBoolean("IS_SCOPE_CHECK_NEEDED", false)
                return
            }
            startScopeEnhancement(context)
        }

        override fun onSuccess(token: DeskIAMToken?) {
            AppUtils.writeLog("Token Fetch Complete for PasswordLess Enhancement")
            addEnhancedScope(context)
        }
    }

    /**
     * Maps onStart to onReady, and a failure to onError with code 0 when the error is null.
     * Success becomes onResult with a Bundle holding the token under "ACCESS_TOKEN"; a null token
     * still stores the key with a null value.
     */
    class SignInFlowCallbackAdapter(private val callback: ActivityCallbacks) :
        LoginCallback {
        override fun onFailure(error: DeskIAMErrorCode?) {
            callback.onError(
                error?.code ?: 0,
                error?.description
            )
        }

        override fun onStart() {
            callback.onReady()
        }

        override fun onSuccess(token: DeskIAMToken?) {
            val bundle = Bundle()
            bundle.putString("ACCESS_TOKEN", token?.token)
            callback.onResult(bundle)
        }

    }

    /**
     * Same mapping, except that a null token yields an empty Bundle with no "ACCESS_TOKEN" key.
     * getAccessTokenFromBundle returns null in both cases, but containsKey differs.
     */
    class AccountInfoCallbackAdapter(private val callback: ActivityCallbacks) :
        LoginCallback {
        override fun onFailure(error: DeskIAMErrorCode?) {
            callback.onError(
                error?.code ?: 0,
                error?.description
            )
        }

        override fun onStart() {
            callback.onReady()
        }

        override fun onSuccess(token: DeskIAMToken?) {
            val bundle = Bundle()
            if (token != null) {
                bundle.putString("ACCESS_TOKEN", token.token)
            }
            callback.onResult(bundle)
        }
    }

    /**
     * LoginCallback adapter for loginWithOAuth.
     */
    class OAuthCallbackAdapter(private val callback: ActivityCallbacks) :
        LoginCallback {
        override fun onFailure(error: DeskIAMErrorCode?) {
            callback.onError(
                error?.code ?: 0,
                error?.description
            )
        }

        override fun onStart() {
            callback.onReady()
        }

        /**
         * As in AccountInfoCallbackAdapter, the key is left out when the token is null.
         */
        override fun onSuccess(token: DeskIAMToken?) {
            val bundle = Bundle()
            if (token != null) {
                bundle.putString("ACCESS_TOKEN", token.token)
            }
            callback.onResult(bundle)
        }

    }

    /**
     * LoginCallback adapter for Google sign-in.
     */
    class TokenCallbackAdapter(private val callback: ActivityCallbacks) :
        LoginCallback {
        override fun onFailure(error: DeskIAMErrorCode?) {
            callback.onError(
                error?.code ?: 0,
                error?.description
            )
        }

        override fun onStart() {
            callback.onReady()
        }

        override fun onSuccess(token: DeskIAMToken?) {
            val bundle = Bundle()
            bundle.putString("ACCESS_TOKEN", token?.token)
            callback.onResult(bundle)
        }

    }

    /**
     * Used by signIn; the mapping matches SignInFlowCallbackAdapter, so a null token stores a null
     * value under the key.
     */
    class LoginCallbackAdapter(private val callback: ActivityCallbacks) : LoginCallback {
        override fun onFailure(error: DeskIAMErrorCode?) {
            callback.onError(
                error?.code ?: 0,
                error?.description
            )
        }

        override fun onStart() {
            callback.onReady()
        }

        override fun onSuccess(token: DeskIAMToken?) {
            val bundle = Bundle()
            bundle.putString("ACCESS_TOKEN", token?.token)
            callback.onResult(bundle)
        }

    }

    /**
     * Used by signUp, with the same mapping as LoginCallbackAdapter.
     */
    class SignUpCallbackAdapter(private val callback: ActivityCallbacks) :
        LoginCallback {
        override fun onFailure(error: DeskIAMErrorCode?) {
            callback.onError(
                error?.code ?: 0,
                error?.description
            )
        }

        override fun onStart() {
            callback.onReady()
        }

        override fun onSuccess(token: DeskIAMToken?) {
            val bundle = Bundle()
            bundle.putString("ACCESS_TOKEN", token?.token)
            callback.onResult(bundle)
        }

    }

    /**
     * Used by signInWithWeChat, with the same mapping as LoginCallbackAdapter.
     */
    class WeChatCallbackAdapter(private val callback: ActivityCallbacks) :
        LoginCallback {
        override fun onFailure(error: DeskIAMErrorCode?) {
            callback.onError(
                error?.code ?: 0,
                error?.description
            )
        }

        override fun onStart() {
            callback.onReady()
        }

        override fun onSuccess(token: DeskIAMToken?) {
            val bundle = Bundle()
            bundle.putString("ACCESS_TOKEN", token?.token)
            callback.onResult(bundle)
        }

    }

    /**
     * AuthListener adapter for logout.
     */
    class LogoutAdapter(private val callback: SessionHelper.LogoutListener?) :
        AuthListener {
        /**
         * The bridge's login-success event is forwarded as onLogoutStart. With a null listener,
         * both events are dropped.
         */
        override fun onLoginSuccess() {
            callback?.onLogoutStart()
        }

        override fun onLogoutSuccess() {
            callback?.onLogoutSuccess()
        }

    }

    /**
     * Used only for passwordless logout, and only the success event is forwarded.
     */
    class LogoutListener(private val callback: SessionHelper.LogoutListener?) :
        ActionListener {
        override fun onLogoutSuccess() {
            callback?.onLogoutSuccess()
        }

    }

    private fun startScopeEnhancement(context: Context) {
        // The scope string and app name are put with the bridge before the callback is registered.
        // The callback keeps this same context for its later call to addEnhancedScope.
        sdk.putPreference(context, AppConstants.oauthScopes, AppConstants.getAppName())
        sdk.registerCallback(context, ScopeEnhancementCallback(context))
    }

    /**
     * Fetches the FCM token first, then enhances the scopes with it.
     */
    private fun fetchFcmTokenThenEnhance(context: Context) {
        sdk.putPreference(context, AppConstants.oauthScopes, AppConstants.getAppName())
        // The listener runs for both success and failure of the Task, so onFcmTokenResult must
        // handle both outcomes.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task -> onFcmTokenResult(context, task) }
    }

    /**
     * When the task succeeds with a token, the token goes to fetchUserData with
     * PasswordlessEnhancementCallback; a successful task with a null result falls back to
     * startScopeEnhancement. A failed task increments a persisted counter and then logs the
     * exception.
     */
    private fun onFcmTokenResult(context: Context, task: Task<String>) {
        if (task.isSuccessful) {
            if (task.result == null) {
                startScopeEnhancement(context)
                return
            }
            sdk.fetchUserData(
                context, (task.result as String),
                PasswordlessEnhancementCallback(context)
            )
            return
        }
        try {
            // Worked example: a stored value of 1 becomes 2 with no fallback; a stored value of 2
            // becomes 3, which logs 920 and starts the plain enhancement. Every later failure does
            // the same until ScopeEnhancementCallback.onSuccess resets the counter.
            var count = AppUtils.getIntOrDefault("FCM_TOKEN_FETCH_FAILED_COUNT", 0)
            count++
            AppUtils.setAppInt("FCM_TOKEN_FETCH_FAILED_COUNT", count)
            if (count >= 3) {
                Analytics.logErrorCode(920)
                startScopeEnhancement(context)
            }
        } catch (e: Exception) {
            AppUtils.logError(e)
        }
        // Runs after the counter step, whether or not a fallback started. The exception message
        // picks the analytics code: "FIS_AUTH_ERROR" gives 917, "SERVICE_NOT_AVAILABLE" gives 918,
        // and any other message gives 919.
        if (task.exception != null) {
            AppUtils.logError(task.exception!!)
            Analytics.logException(task.exception!!)
            if (task.exception!!.message == "FIS_AUTH_ERROR") {
                Analytics.logErrorCode(917)
            } else if (task.exception!!.message == "SERVICE_NOT_AVAILABLE") {
                Analytics.logErrorCode(918)
            } else {
                Analytics.logErrorCode(919)
            }
        }
    }

    private fun addEnhancedScope(context: Context) {
        try {
            // Builds the combined scope string and hands it to the bridge. Any exception is
            // reduced to a fixed log line, and the exception itself is not recorded.
            val scopes = enhanceScopes(AppConstants.oauthScopes)
            sdk.clearStoredValue(context, scopes)
        } catch (e: Exception) {
            AppUtils.writeLog("Exception while adding scope after enhancement")
        }
    }

    private fun newSdkInstance(): AuthBridge {
        // Reflection needs an accessible no-argument constructor. An exception thrown here
        // surfaces at whichever member first touches sdk.
        return ZohoAuthBridge::class.java.newInstance() as AuthBridge
    }

    suspend fun getAuthorizationHeader(): String {
        // getAccessTokenSuspend returns "" on any failure, so the header can be "Zoho-oauthtoken "
        // with nothing after it.
        val token: String = getAccessTokenSuspend()
        return "Zoho-oauthtoken " + token
    }

    /**
     * Fetches the access token together with its expiry.
     * Returns null if either is unavailable.
     */
    suspend fun fetchTokenWithExpiry(): SessionToken? {
        // A SessionToken is returned only when the token object, its token string and expiresIn
        // are all non-null; expiresIn is widened with toLong. A missing value or any exception
        // gives null.
        try {
            val token = sdk.loadUserAsync(AppConstants.appContext)
            if (token != null) {
                val accessToken = token.token
                if (accessToken != null) {
                    val expiresIn = token.expiresIn
                    if (expiresIn != null) {
                        return SessionToken(accessToken, expiresIn.toLong())
                    }
                }
            }
        } catch (e: Exception) {
            return null
        }
        return null
    }

    fun transformUrlDomain(urlToTransform: String, context: Context?): String {
        if (AppConstants.useCustomAppName) {
            return urlToTransform.replace("zoho.com", domain, false)
        }
        return sdk.getSecureValue(context ?: AppConstants.appContext, urlToTransform)
    }

    val sdkClientId: String
        get() = sdk.getUserName(AppConstants.appContext)

    fun registerCallback(context: Context, callBack: ResultCallback) {
        // Forwards the callback to the bridge's initializeSdk.
        sdk.initializeSdk(context, callBack)
    }

    /**
     * Data-centre code of the signed-in user.
     */
    val sdkUserId: String?
        get() = sdk.getRefreshToken(AppConstants.appContext)

    /**
     * Read through the bridge's getPortalId with the app context.
     */
    val sdkDisplayName: String
        get() = sdk.getPortalId(AppConstants.appContext)

    /**
     * Read through the bridge's getDomain with the app context.
     */
    val sdkEmail: String
        get() = sdk.getDomain(AppConstants.appContext)

    // ====================================================================
    // AUTHENTICATION FLOW
    // ====================================================================

    fun launchSdkActivity(activity: Activity) {
        // Hands the activity to the bridge's showOnboarding.
        sdk.showOnboarding(activity)
    }

    fun initSdkWithScopes(scopes: String) {
        // Any exception ends the method silently, so a throw in reportEvent also skips trackEvent.
        try {
            sdk.reportEvent(
                AppConstants.appContext, scopes, AppConstants.getAppName(),
                ContextCompat.getColor(AppConstants.appContext, R.color.white)
            )
            val trackEventProps = HashMap<String, String>()
            AppDefaults.addHideAppleProp(trackEventProps)
            ZSupportAPICallHandler.isLocalServer()
            val extraProps = HashMap<String, String>()
            // extraProps gets one entry per listed DC, keyed by the enum name. For example, "COM"
            // maps to getSignupUrl(DC.COM), and CN and UAE are handled the same way.
            val requiredDC = mutableListOf(
                ZSupportAPICallHandler.DC.COM, ZSupportAPICallHandler.DC.CN, ZSupportAPICallHandler.DC.UAE
            )
            for (dc in requiredDC) {
                extraProps[dc.name] = ZSupportAPICallHandler.getSignupUrl(dc)
            }
            sdk.trackEvent(AppConstants.appContext, trackEventProps, extraProps)
        } catch (e: Exception) {
        }
    }

    // ====================================================================
    // ACTIVITY / AUTH STATE CHECKS
    // ====================================================================

    fun isActivityAuthenticated(activity: Activity?): Boolean {
        // The activity may be null, and it is passed through to the bridge's isFirstLaunch
        // unchanged.
        return sdk.isFirstLaunch(activity)
    }

    val isLoggedIn: Boolean
        get() = sdk.isSupported(AppConstants.appContext)

    fun loadSignInWebView(context: Context, url: String, webView: WebView, function: (() -> Unit)?) {
        // The completion function is optional and is handed to the bridge as is.
        sdk.loadUrlInWebView(context, url, webView, function)
    }

    fun loginWithOAuth(context: Context, oAuthCallback: ActivityCallbacks) {
        // The portal id is read from PortalSdkManager at call time, not cached here.
        sdk.authenticate(
            context,
            PortalSdkManager.portalId,
            OAuthCallbackAdapter(oAuthCallback)
        )
    }

    fun showSignInDialog(
        context: Context,
        fm: FragmentManager,
        cancelable: Boolean,
        callback: ConsentCallback
    ) {
        // Forwards all arguments to the bridge's own showSignInDialog.
        sdk.showSignInDialog(context, fm, cancelable, callback)
    }

    // ====================================================================
    // APP VERSION & MIGRATION
    // ====================================================================

    fun checkAppVersionMigration() {
        // Runs only when the bridge is initialized and the session is logged in. "APP_VERSION" is
        // read, storing "226" if absent. A stored value other than "226" that parses below 152
        // starts the session job with true; otherwise the job gets false. For example, "150" gives
        // true, while "160" or "226" gives false.
        if (sdk.isInitialized) {
            val appVersion: String? =
                AppUtils.getOrSetAppString("APP_VERSION", "226")
            if (SessionHelper.getInstance().isLoggedIn) {
                if ("226" != appVersion) {
                    val versionCode = appVersion!!.toInt()
                    if (versionCode < 152) {
                        WafManager.startSessionJob(true)
                        return
                    }
                }
                WafManager.startSessionJob(false)
            }
        } else if (ToastHelper.isFlagOff()) {
            AppUtils.getStringPref("APP_VERSION")
            WafManager.setActive(true)
        }
    }

    fun migrateAppVersionPrefs() {
        val appVersion = sdk.isInitialized
        if (appVersion) {
            val appVersionPref: String? =
                AppUtils.getOrSetAppString("APP_VERSION", "226")
            // The right side of || only runs when the value equals "226", which parses to 226, so
            // the block runs exactly when the stored version differs from "226". appVersionPref
            // keeps the old value, so the thresholds below test the version from before the
            // overwrite.
            if (appVersionPref != "226" || appVersionPref.toInt() < 125) {
                AppUtils.setAppString("APP_VERSION", "226")
                AppUtils.setAppBoolean("IS_SCOPE_CHECK_NEEDED", true)
                // Worked example for the threshold checks: "130" sets the scope flag, skips the
                // language flag because 130 is not below 128, and runs LegacyMigrator. "140" skips
                // both, and the block below then logs and removes CurrentModule.
                if (appVersionPref!!.toInt() < 128) {
                    AppUtils.setAppBoolean("MIGRATION_TO_ANDROID_LANGUAGE_API", true)
                }
                if (appVersionPref.toInt() < 132) {
                    LegacyMigrator.migrate()
                    AppUtils.removePreference("CurrentModule")
                }
            }
            if (appVersionPref!!.toInt() >= 132 && appVersionPref.toInt() < 156) {
                AppUtils.logCurrentModuleByName(AppUtils.getStringPref("CurrentModule"))
                AppUtils.removePreference("CurrentModule")
            }
        } else if (ToastHelper.isFlagOff()) {
            // A missing "APP_VERSION" here is treated as a first install needing migration. The
            // version is stored afterwards in either case.
            if (AppUtils.getStringPref("APP_VERSION") == null) {
                AppUtils.setAppBoolean("MIGRATION_TO_ANDROID_LANGUAGE_API", true)
                LegacyMigrator.migrate()
            }
            AppUtils.setAppString("APP_VERSION", "226")
        }
    }

    // =============================================
    // AUTH METHODS
    // =============================================
    fun signInWithGoogle(activity: Activity, callback: ActivityCallbacks) {
        // Passes the web client id from resources and a fixed 0 to the bridge.
        sdk.startLogin(
            activity,
            TokenCallbackAdapter(callback),
            activity.getString(R.string.default_web_client_id),
            0
        )
    }

    fun signIn(activity: FragmentActivity, callback: ActivityCallbacks) {
        // The account type is 7 when AppUtils.isChinaOrDemo() is true and 6 otherwise; signUp uses
        // the same rule.
        val account_type = if (AppUtils.isChinaOrDemo()) 7 else 6
        val trackEventProps = HashMap<String, String>()
        AppDefaults.addHideAppleProp(trackEventProps)
        sdk.launchAuthFlow(
            activity,
            LoginCallbackAdapter(callback), trackEventProps,
            account_type
        )
    }

    fun logout(callback: SessionHelper.LogoutListener?, isPasswordless: Boolean) {
        // Passwordless sessions register a LogoutListener, which forwards success only. Others
        // register a LogoutAdapter, which also forwards a start event.
        if (isPasswordless) {
            sdk.setDelegate(AppConstants.appContext, LogoutListener(callback))
        } else {
            sdk.setLogoutListener(AppConstants.appContext, LogoutAdapter(callback))
        }
    }

    fun signUp(activity: Activity, callback: ActivityCallbacks) {
        val account_type = if (AppUtils.isChinaOrDemo()) 7 else 6
        // Passes the localized signup URL twice, first built with false and then with true.
        sdk.startLoginWithCode(
            activity,
            SignUpCallbackAdapter(callback),
            ZSupportAPICallHandler.getLocalizedSignupUrl(false), ZSupportAPICallHandler.getLocalizedSignupUrl(
                true
            ), account_type
        )
    }

    fun signInWithWeChat(activity: Activity, callback: ActivityCallbacks) {
        // The WeChat id is read from the app context's resources, and a fixed 1 is passed.
        sdk.startSignUp(
            activity,
            WeChatCallbackAdapter(callback),
            AppConstants.appContext.getString(R.string.wechat_id), 1
        )
    }

    fun checkScopesEnhancement(context: Context, scopes: List<String>) {
        // Checks are case-insensitive substring tests on the stored access-token string. A null or
        // empty token always leads to enhancement, even with an empty scope list.
        val token = sdk.getAccessToken(AppConstants.appContext)
        var token_lowercase = ""
        if (token != null) {
            token_lowercase = token.lowercase(Locale.ENGLISH)
        }
        val length = token_lowercase.length
        var isAllScopesAvailable = false
        if (length > 0) {
            isAllScopesAvailable = true
        }
        for (scope in scopes) {
            if (!token_lowercase.contains(scope.lowercase(Locale.ENGLISH))) {
                isAllScopesAvailable = false
            }
        }
        // The empty branch keeps the result. If every scope is present but the token lacks
        // ",profile.userphoto.read", the result is forced false. For example,
        // "x,a.read,profile.userphoto.read" with scopes ["A.READ"] passes, while "a.read" alone
        // does not.
        if (!isAllScopesAvailable || token_lowercase.contains(",profile.userphoto.read")) {
        } else {
            isAllScopesAvailable = false
        }
        if (!isAllScopesAvailable) {
            // A Play Services status of 1 takes the plain path; any other status fetches an FCM
            // token first.
            if (AppUtils.getPlayServicesStatus() != 1) {
                fetchFcmTokenThenEnhance(context)
            } else {
                startScopeEnhancement(context)
            }
        } else {
            AppUtils.setAppBoolean("IS_SCOPE_CHECK_NEEDED", false)
        }
    }

    // =============================================
    // PASSWORDLESS METHODS
    // =============================================
    fun startSignInFlow(activity: FragmentActivity, callback: ActivityCallbacks) {
        // Passes the adapter and a fixed 0 to the bridge's showFragment.
        sdk.showFragment(
            activity,
            SignInFlowCallbackAdapter(callback), 0
        )
    }

    fun fetchAccountInfo(callback: ActivityCallbacks) {
        try {
            // Calls the bridge's logout method with the account-info adapter. Only an exception
            // thrown synchronously by this call reaches the catch, which reports code 21 with
            // "general_error".
            sdk.logout(AppConstants.appContext, AccountInfoCallbackAdapter(callback))
        } catch (e: Exception) {
            AppUtils.logError(e)
            callback.onError(21, "general_error")
        }
    }

    /** The signed-in user's account id (zuid); the bridge hands it out as its access token value. */
    val sdkAccountId: String
        get() = sdk.getAccessToken(AppConstants.appContext) ?: ""

    fun enhanceScopes(scopes: String): String {
        if (sdk.isInitialized) {
            val sdkScopes = sdk.getLocale()
            // The input and the bridge's getLocale value are lowercased and joined with commas.
            // Five ZohoIM scopes are appended in their original case, then
            // StringUtil.normalizeScopes processes the whole string.
            return (StringUtil.normalizeScopes(
                scopes.lowercase(Locale.ENGLISH) + "," + sdkScopes.lowercase(
                    Locale.ENGLISH
                ) + ",ZohoIM.organizations.ALL,ZohoIM.channels.ALL,ZohoIM.contacts.ALL,ZohoIM.conversations.ALL,ZohoIM.messages.ALL"
            )
                    )
        } else {
            // Without an initialized bridge, only the input plus the five ZohoIM scopes are
            // normalized. For example, "Desk.READ" becomes
            // "desk.read,ZohoIM.organizations.ALL,..." before normalization.
            return (StringUtil.normalizeScopes(
                scopes.lowercase(Locale.ENGLISH) + ",ZohoIM.organizations.ALL,ZohoIM.channels.ALL,ZohoIM.contacts.ALL,ZohoIM.conversations.ALL,ZohoIM.messages.ALL"
            )
                    )
        }
    }

    // ====================================================================
    // SDK PROPERTIES — App info from the authenticated user
    // ====================================================================

    /**
     * Base domain of the user's data centre; built from the data-centre code
     * when the SDK has none stored.
     */
    val domain: String
        get() {
            // A non-empty getUserEmail value is used as is. Otherwise the getRefreshToken code
            // chooses the domain: "us" gives "zoho.com", "au" and "cn" give "zoho.com.au" and
            // "zoho.com.cn", "ca" gives "zohocloud.ca", and any other code gives "zoho." plus the
            // code, such as "zoho.eu".
            var email = sdk.getUserEmail(AppConstants.appContext)
            if (StringUtil.isNullOrEmpty(email)) {
                val dataCenter = sdk.getRefreshToken(AppConstants.appContext)
                when (dataCenter) {
                    "us" -> {
                        email = "zoho.com"
                    }

                    "au" -> {
                        email = "zoho.com." + dataCenter
                    }

                    "cn" -> {
                        email = "zoho.com." + dataCenter
                    }

                    "ca" -> {
                        email = "zohocloud." + dataCenter
                    }

                    else -> {
                        email = "zoho." + dataCenter
                    }
                }
            }
            return email!!
        }

    /**
     * Get domain suffix for URL building (".com", ".eu", ".com.cn", etc.).
     */
    val domainSuffix: String
        get() {
            // Uses the same getRefreshToken value as domain, through sdkUserId. "au" gives
            // ".com.au", and "eu", "in" and "jp" give ".eu", ".in" and ".jp". "us", every other
            // code and null give ".com".
            val dc: String? = sdkUserId
            if (dc != null) {
                when (dc) {
                    "us" -> return ".com"
                    "au", "cn" -> return ".com.$dc"
                    "eu", "in", "jp" -> return ".$dc"
                    else -> return ".com"
                }
            }
            return ".com"
        }

    fun isSdkInitialized(context: Context): Boolean {
        // The result comes from the bridge's isLoggedIn for the given context.
        return sdk.isLoggedIn(context)
    }

    val sdkHeaders: HashMap<String, String>
        get() = sdk.getUserDetails(AppConstants.appContext)

    fun getAuthHeaderFromBundle(bundle: Bundle): String {
        // A missing key concatenates as the text "null", giving "Zoho-oauthtoken null".
        return "Zoho-oauthtoken " + bundle.getString("ACCESS_TOKEN")
    }

    fun getAccessTokenFromBundle(bundle: Bundle): String? {
        // Returns null both when the key is absent and when a null value was stored under it.
        return bundle.getString("ACCESS_TOKEN")
    }

    suspend fun getAccessTokenSuspend(): String {
        // A null token object, a null token string or any exception all become "", so callers such
        // as getAuthorizationHeader never receive null.
        return try {
            val token = sdk.refreshSessionAsync(AppConstants.appContext)
            val value = token?.token
            value ?: ""
        } catch (e: Exception) {
            ""
        }
    }

}
