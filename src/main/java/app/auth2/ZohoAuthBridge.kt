package app.auth2

import android.app.Activity
import android.content.Context
import android.webkit.WebView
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
import app.iam.SSOUserInfo
import app.iam.SessionCallback
import com.zoho.accounts.zohoaccounts.ChromeTabActivity
import com.zoho.accounts.zohoaccounts.EnvironmentType
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.AuthToken
import com.zoho.accounts.zohoaccounts.AuthEndpoint
import com.zoho.accounts.zohoaccounts.IAMConfig
import com.zoho.accounts.zohoaccounts.UserData
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.DataCenter
import com.zoho.accounts.zohoaccounts.constants.ForceTokenReason
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implementation of [AuthBridge] backed by the Zoho Accounts SDK.
 *
 * Most overrides delegate to the SDK instance and map AccountsSDK types → DeskIAM types.
 *
 * ### Type mapping
 * | AccountsSDK                  | DeskIAM                  |
 * |-----------------------------|--------------------------|
 * | [UserData]               | [SSOUserInfo]           |
 * | [IAMToken]             | [DeskIAMToken]      |
 * | [IAMErrorCodes]  | [DeskIAMErrorCode] |
 *
 * ### Callback wrapping
 * Callback-style methods wrap the DeskIAM listener in an adapter before handing it to the SDK.
 */
internal class ZohoAuthBridge : AuthBridge() {

    /**
     * Null codes give null. The numeric code comes from toBridgeErrorCode, so unmapped codes carry
     * 21.
     */
    fun buildError(codes: IAMErrorCodes?): DeskIAMErrorCode? = codes?.let { DeskIAMErrorCode(it.name, toBridgeErrorCode(it), it.description, it.trace) }

    // ─────────────────────────────────────────────────────────────────────────
    // Error code mapping
    // ─────────────────────────────────────────────────────────────────────────

    /** Maps SDK error codes to the bridge's numeric codes; anything unmapped (and null) becomes 21. */
    private fun toBridgeErrorCode(code: IAMErrorCodes?): Int = when (code) {
            IAMErrorCodes.SERVER_NOT_REACHABLE -> 1
            IAMErrorCodes.no_user -> 2
            IAMErrorCodes.no_scope -> 3
            IAMErrorCodes.invalid_code -> 4
            IAMErrorCodes.invalid_client -> 5
            IAMErrorCodes.INVALID_OAUTHTOKEN -> 6
            IAMErrorCodes.ACCESS_TOKEN_FETCH_IN_PROGRESS -> 7
            IAMErrorCodes.AUTH_FLOW_IN_PROGRESS -> 8
            IAMErrorCodes.UNKNOWN_ERROR -> 9
            null -> 21
            IAMErrorCodes.NO_NETWORK -> 16
            IAMErrorCodes.NO_RESPONSE -> 17
            IAMErrorCodes.REDIRECT_URL_NULL -> 18
            IAMErrorCodes.invalid_redirect_uri -> 19
            IAMErrorCodes.INVALID_DOMAIN -> 22
            IAMErrorCodes.WEB_LOGIN_IN_PROGRESS -> 23
            IAMErrorCodes.NETWORK_ERROR -> 24
            IAMErrorCodes.INTERNET_NOT_AVAILABLE -> 25
            IAMErrorCodes.REDIRECT_NOT_HANDLED -> 32
            IAMErrorCodes.SSL_HANDSHAKE_FAILED -> 33
            IAMErrorCodes.INVALID_RESPONSE_TYPE -> 34
            IAMErrorCodes.OAUTH_AUTHENTICATION_ERROR -> 35
            IAMErrorCodes.INVALID_CN_USER -> 36
            IAMErrorCodes.ORG_LOGIN_FAILED -> 37
            IAMErrorCodes.UNAUTHORIZED_REQUEST -> 38
            IAMErrorCodes.SUPPORT_UNAVAILABLE -> 39
            IAMErrorCodes.NEW_USER -> 40
            IAMErrorCodes.UNSUPPORTED_VERSION -> 41
            IAMErrorCodes.INVALID_CONFIGURATION -> 48
            IAMErrorCodes.INVALID_REQUEST -> 49
            IAMErrorCodes.INVALID_ZAID -> 50
            IAMErrorCodes.INVALID_CLIENT -> 51
            IAMErrorCodes.INVALID_CREDENTIALS -> 52
            IAMErrorCodes.USER_DEACTIVATED -> 53
            IAMErrorCodes.NO_ACCOUNTS_FOUND -> 54
            IAMErrorCodes.SINGLEUSERCONTEXT -> 55
            IAMErrorCodes.ACCOUNT_SUSPENDED -> 56
            IAMErrorCodes.SESS_EXPIRED_ERROR -> 57
            IAMErrorCodes.UNSPECIFIED_ERROR -> 64
            IAMErrorCodes.JIT_ACCESS_DENIED -> 65
            IAMErrorCodes.REQUEST_TIMEOUT -> 66
            IAMErrorCodes.APP_IN_SCOPEFLOW -> 21
            IAMErrorCodes.INVALID_SCOPE -> 67
            else -> 21
        }

    /**
     * A null t gives null. The error part is built from t.status and is null when that is null.
     */
    fun buildResult(t: IAMToken?): DeskIAMToken? =
        t?.let { DeskIAMToken(it.token, it.expiresIn, buildError(t.status)) }

    // ─────────────────────────────────────────────────────────────────────────
    // Status
    // ─────────────────────────────────────────────────────────────────────────

    override fun isInitialized(): Boolean = true

    override fun isSupported(context: Context): Boolean = IAMOAuth2SDK.getInstance(context).isUserSignedIn()

    /** Signs the current user out; the outcome goes to [appxLogoutCallBack]. */
    override fun setLogoutListener(context: Context, appxLogoutCallBack: AuthListener) {
        IAMOAuth2SDK.getInstance(context).logoutAndRemoveCurrentUser(LogoutListenerAdapter(appxLogoutCallBack))
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Web view
    // ─────────────────────────────────────────────────────────────────────────

    /** Loads [url] into [webView] for the current user. */
    override fun loadUrlInWebView(
        context: Context, url: String, webView: WebView, onSessionExpired: Function0<*>?,
    ) {
        // When there is no current user nothing is loaded and onSessionExpired is never invoked.
        IAMOAuth2SDK.getInstance(context).getCurrentUser()?.also {
            IAMOAuth2SDK.getInstance(context).loadUrlInWebView(url, it, LambdaErrorCallback(onSessionExpired), webView)
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Auth flows
    // ─────────────────────────────────────────────────────────────────────────

    override fun launchAuthFlow(
        activity: FragmentActivity, tokenFetchCallback: LoginCallback, map: HashMap<String, String>?, flags: Int,
    ) {
        val params: HashMap<String, String> =HashMap<String, String>()
        if (map != null) {
            params.putAll(map)
        }
        val builder = IAMConfig.Builder.getBuilder()
        builder.setIsCNSetup(hasFlagOne(flags))
        builder.showDCFlag(hasFlagTwo(flags))
        builder.showFeedbackFlag(hasFlagFour(flags))
        IAMOAuth2SDK.getInstance(activity).presentLoginScreen(activity, SessionCallbackAdapter(tokenFetchCallback, this))
    }

    override fun startLogin(
        activity: Activity, tokenFetchCallback: LoginCallback, webClientId: String, flags: Int,
    ) {
        val authConfig = IAMConfig.Builder.getBuilder()
        authConfig.showDCFlag(hasFlagTwo(flags))
        authConfig.showFeedbackFlag(hasFlagFour(flags))
        IAMOAuth2SDK.getInstance(activity).presentLoginScreen(activity, BaseCallbackAdapter(tokenFetchCallback,this))
    }

    override fun startLoginWithCode(
        activity: Activity, tokenFetchCallback: LoginCallback, url: String, cnUrl: String, flags: Int,
    ) {
        val authConfig = IAMConfig.Builder.getBuilder()
        authConfig.setIsCNSetup(hasFlagOne(flags))
        authConfig.showDCFlag(hasFlagTwo(flags))
        authConfig.showFeedbackFlag(hasFlagFour(flags))
        IAMOAuth2SDK.getInstance(activity).presentSignUpScreen(activity, UserCallbackAdapter(tokenFetchCallback,this))
    }

    override fun showSignInDialog(
        context: Context, fm: FragmentManager, cancelable: Boolean, callback: ConsentCallback,
    ) {
        IAMOAuth2SDK.getInstance(context).showPrivacyPolicy(ListenerAdapter(callback), fm, cancelable)
    }

    override fun startSignUp(
        activity: Activity, tokenFetchCallback: LoginCallback, wechatAppId: String, flags: Int,
    ) {
        // Same test as hasFlagOne.
        IAMConfig.Builder.getBuilder().setIsCNSetup((flags and 1) == 1)
        IAMOAuth2SDK.getInstance(activity).presentLoginScreen(activity, ProfileCallbackAdapter(tokenFetchCallback, this))
    }

    override fun clearStoredValue(context: Context, scopes: String) {
        // Overwrites the current user's scopes field by reflection.
        val field = UserData::class.java.getDeclaredField("currScopes")
        field.isAccessible = true
        field.set(IAMOAuth2SDK.getInstance(context).getCurrentUser(), scopes)
    }

    override fun setDelegate(context: Context, appxCheckAndLogoutCallBack: ActionListener) {
        // When there is no current user the listener is never registered or called.
        IAMOAuth2SDK.getInstance(context).getCurrentUser()?.also {
            IAMOAuth2SDK.getInstance(context).checkAndLogout(
                it, ForceTokenReason.INVALID_OAUTH_TOKEN, ActionCallbackAdapter(appxCheckAndLogoutCallBack))
        }
    }

    override fun showFragment(
        activity: FragmentActivity, tokenFetchCallback: LoginCallback, flags: Int,
    ) {
        val config = IAMConfig.Builder.getBuilder()
        config.showDCFlag(hasFlagTwo(flags))
        config.showFeedbackFlag(hasFlagFour(flags))
        val store = IAMOAuth2SDK.getInstance(activity)
        // When there is no current user, no token is fetched and tokenFetchCallback gets no callback at all.
        store.getCurrentUser()?.also {
            store.getToken(it, AuthCallbackAdapter(tokenFetchCallback, this))
        }
    }

    override fun fetchUserData(context: Context?, scope: String?, oAuthScopeEnhanceFetchCallback: SessionCallback) {
        // When there is no current user the callback gets no call, unlike registerCallback, which reports
        // no_user.
        IAMOAuth2SDK.getInstance(context).getCurrentUser()?.also {
            IAMOAuth2SDK.getInstance(context).enhanceScope(
                it, scope,
                TokenCallbackAdapter(oAuthScopeEnhanceFetchCallback, this))
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Session registration
    // ─────────────────────────────────────────────────────────────────────────

    override fun registerCallback(context: Context?, oAuthScopeEnhanceFetchCallback: SessionCallback) {
        val user = IAMOAuth2SDK.getInstance(context).getCurrentUser()
        if (user == null) {
            oAuthScopeEnhanceFetchCallback.onFailure(buildError(IAMErrorCodes.no_user))
            return
        }
        // With no user, onFailure fires at once with code 2 and neither onStart nor onSuccess
        // follows. Otherwise onStart runs on the caller's thread and onSuccess runs later on
        // Dispatchers.IO.
        oAuthScopeEnhanceFetchCallback.onStart()
        CoroutineScope(Dispatchers.IO).launch {
            val token = IAMOAuth2SDK.getInstance(context).getToken(user)
            // A null token still reaches onSuccess, as null.
            oAuthScopeEnhanceFetchCallback.onSuccess(buildResult(token))
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // User session lifecycle
    // ─────────────────────────────────────────────────────────────────────────

    override fun logout(context: Context, tokenFetchCallback: LoginCallback) {
        IAMOAuth2SDK.getInstance(context).getToken(SignInCallbackAdapter(tokenFetchCallback, this))
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Credential accessors — each method reads the SDK's current user
    // ─────────────────────────────────────────────────────────────────────────

    // ── Flag helpers ─────────────────────────────────────────────────────────

    private fun hasFlagOne(flags: Int) = (flags and 1) != 0
    private fun hasFlagTwo(flags: Int) = (flags and 2) != 0
    private fun hasFlagFour(flags: Int) = (flags and 4) != 0

    override fun getUserId(context: Context): String? =
        IAMOAuth2SDK.getInstance(context).getCurrentUser()?.zuid

    override fun getUserEmail(context: Context): String? =
        IAMOAuth2SDK.getInstance(context).run { getCurrentUser()?.let { getBaseDomain(it) } }

    override fun getUserName(context: Context): String? =
        IAMOAuth2SDK.getInstance(context).getCurrentUser()?.email

    override fun getAccessToken(context: Context): String? =
        IAMOAuth2SDK.getInstance(context).getCurrentUser()?.zuid

    override fun getRefreshToken(context: Context): String? =
        IAMOAuth2SDK.getInstance(context).getCurrentUser()?.location

    override fun getDomain(context: Context): String? =
        IAMOAuth2SDK.getInstance(context).getCurrentUser()?.displayName

    override fun getLocale(): String?  = "aaaserver.profile.read,zohoprofile.userphoto.read,zohoprofile.userphoto.update"

    override fun getUserDetails(context: Context): HashMap<String, String> = hashMapOf<String, String>().apply {
        AuthToken(IAMErrorCodes.OK).buildHeaders()["X-MDM-Token"]?.also { put("X-MDM-Token", it.toString()) }
        // runCatching turns any exception from j() into "NOT_CONFIGURED", as it does a null
        // result. X-Device-Id is always present, while X-MDM-Token is added only when found.
        put("X-Device-Id", runCatching { IAMOAuth2SDK.getInstance(context).deviceId }.getOrNull() ?: "NOT_CONFIGURED")
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. A missing "privacy_policy" key reads as false.
     */
    override fun isLoggedIn(context: Context): Boolean = context.getSharedPreferences("iamlib.properties", Context.MODE_PRIVATE)
        .getBoolean("privacy_policy", false)

    override fun authenticate(context: Context, portalId: String, tokenFetchCallback: LoginCallback, ) {
        val store = IAMOAuth2SDK.getInstance(context)
        // A missing user is reported through onFailure as no_user (code 2), and no token is fetched.
        val user = store.getCurrentUser() ?: run {
            tokenFetchCallback.onFailure(buildError(IAMErrorCodes.no_user))
            return
        }
        store.getToken(user, SignOutCallbackAdapter(tokenFetchCallback, this))
    }

    override suspend fun refreshSessionAsync(context: Context?): DeskIAMToken? {
        val store = IAMOAuth2SDK.getInstance(context)
        // Returns null without fetching a token when there is no current user.
        if (store.getCurrentUser() == null) return null
        val user = store.getCurrentUser()!!
        return buildResult(store.getToken(user))
    }

    override suspend fun loadUserAsync(context: Context?): DeskIAMToken? =
        buildResult(IAMOAuth2SDK.getInstance(context).getToken())

    override fun getSecureValue(context: Context, url: String): String {
        val store = IAMOAuth2SDK.getInstance(context)
        return store.transformURL(url) ?: store.getCurrentUser()?.let { iamUser ->
                getUserEmail(context)?.let { email -> url.replace("zoho.com", email) } ?: iamUser.location?.takeIf { it.isNotEmpty() }
                    ?.let { cc ->
                        when (cc) {
                            "us" -> url
                            "cn", "au" -> url.replace("zoho.com", "zoho.com.$cc")
                            else -> url.replace("zoho.com", "zoho.$cc")
                        }
                    }
            } ?: url
    }

    override fun initializeSdk(
        context: Context,
        callBack: ResultCallback,
    ) {
        // onResult fires only when there is a current user; otherwise callBack is never called.
        IAMOAuth2SDK.getInstance(context).getCurrentUser()?.also {
            callBack.onResult(
                SSOUserInfo(it.zuid, it.displayName, it.email),
            )
        }
    }

    override fun getPortalId(context: Context): String? =
        IAMOAuth2SDK.getInstance(context).getCurrentUser()?.displayName

    override fun showOnboarding(activity: Activity) {
        IAMOAuth2SDK.getInstance(activity).handleRedirection(activity)
    }

    override fun reportEvent(context: Context, scope: String, appName: String, appLogo: Int) {
        IAMOAuth2SDK.getInstance(context).init(scope, appName)
        // Calls init with the same arguments as putPreference, then also sets options on
        // IAMConfig.Builder.getBuilder().
        IAMConfig.Builder.getBuilder().showDCFlagInToolBar(true).setChromeTabColor(appLogo).showFeedbackFlagInToolBar(true).isMigratedFromV2(true)
    }

    override fun trackEvent(
        context: Context,
        eventData: HashMap<String, String>?,
        endpoints: HashMap<String, String>?,
    ) {
        // Only the keys "CN", "COM" and "UAE" with a non-empty value become entries. Any other
        // key, including "is_local_environment", is skipped. A null map gives no keys.
        val keys = endpoints?.keys?.toList() ?: emptyList()

        val i = keys.size
        val list = ArrayList<AuthEndpoint>()
        for (j in 0 until i) {
            val endpoint = when (keys[j]) {
                "CN" -> DataCenter.CHINA
                "COM" -> DataCenter.GLOBAL
                "UAE" -> DataCenter.UAE
                else -> null
            }
            val url = endpoints?.get(keys[j])
            if (endpoint != null && !url.isNullOrEmpty()) {
                list.add(AuthEndpoint(endpoint, url, eventData))
            }
        }
        // setRegisterEndpoints is called only when at least one entry was built, so a map with no usable keys makes
        // no SDK call at all.
        if (list.isNotEmpty()) {
            // toBoolean is true only for "true" in any letter case. In that case the same
            // DataCenter.GLOBAL value used for "COM" gets its url replaced before setRegisterEndpoints runs.
            val environmentType = if (endpoints?.get("is_local_environment")?.toBoolean() == true) {
                DataCenter.GLOBAL.url = "https://accounts.localzoho.com"
                EnvironmentType.LOCAL
            } else {
                EnvironmentType.LIVE
            }
            IAMOAuth2SDK.getInstance(context).setRegisterEndpoints(list, environmentType)
        }
    }

    override fun putPreference(context: Context, scopes: String, appName: String) {
        IAMOAuth2SDK.getInstance(context).init(scopes, appName)
    }

    /**
     * True only when activity is a ChromeTabActivity; a null activity gives false.
     */
    override fun isFirstLaunch(activity: Activity?): Boolean = activity is ChromeTabActivity

}
