package app.auth2

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import auth.ActionListener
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
import com.zoho.accounts.zohoaccounts.a2_2
import com.zoho.accounts.zohoaccounts.l0_2
import com.zoho.accounts.zohoaccounts.m1_2
import com.zoho.accounts.zohoaccounts.n0_2
import com.zoho.accounts.zohoaccounts.t0_2
import com.zoho.accounts.zohoaccounts.z1_2
import com.zoho.accounts.zohoaccounts.constants.ForceTokenReason
import e50.c1_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import scopes.ScopeRequest

/**
 * Implementation of [AuthBridge] backed by the Zoho Accounts SDK.
 *
 * Most overrides delegate to the SDK instance and map AccountsSDK types → DeskIAM types.
 *
 * ### Type mapping
 * | AccountsSDK                  | DeskIAM                  |
 * |-----------------------------|--------------------------|
 * | [m1_2]                   | [SSOUserInfo]           |
 * | [t0_2]                 | [DeskIAMToken]      |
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
    fun buildError(codes: IAMErrorCodes?): DeskIAMErrorCode? = codes?.let { DeskIAMErrorCode(it.name, toBridgeErrorCode(it), it.b(), it.e()) }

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
            IAMErrorCodes.invalid_oauthtoken -> 6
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
     * A null t gives null. The error part is built from t.c() and is null when that is null.
     */
    fun buildResult(t: t0_2?): DeskIAMToken? =
        t?.let { DeskIAMToken(it.d(), it.a(),buildError(t.c())) }

    // ─────────────────────────────────────────────────────────────────────────
    // Status
    // ─────────────────────────────────────────────────────────────────────────

    override fun isInitialized(): Boolean = true

    override fun isSupported(context: Context): Boolean = n0_2.a.a(context).u()

    /** Registers a logout listener that forwards to [appxLogoutCallBack]. */
    override fun setLogoutListener(context: Context, appxLogoutCallBack: AuthListener) {
        n0_2.a.a(context).w(LogoutListenerAdapter(appxLogoutCallBack))
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Web view
    // ─────────────────────────────────────────────────────────────────────────

    /** Loads [url] into [webView] for the current user. */
    override fun loadUrlInWebView(
        context: Context, url: String, webView: WebView, onSessionExpired: (() -> Unit)?,
    ) {
        // When i() is null nothing is loaded and onSessionExpired is never invoked.
        n0_2.a.a(context).i()?.also {
            n0_2.a.a(context).x(url, it, LambdaErrorCallback(onSessionExpired), webView)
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
        val builder = l0_2.a_2.b()
        builder.j(hasFlagOne(flags))
        builder.u(hasFlagTwo(flags))
        builder.v(hasFlagFour(flags))
        n0_2.a.a(activity).y(activity, SessionCallbackAdapter(tokenFetchCallback, this))
    }

    override fun startLogin(
        activity: Activity, tokenFetchCallback: LoginCallback, webClientId: String, flags: Int,
    ) {
        val authConfig = l0_2.a_2.b()
        authConfig.u(hasFlagTwo(flags))
        authConfig.v(hasFlagFour(flags))
        n0_2.a.a(activity).z(activity,  BaseCallbackAdapter(tokenFetchCallback,this), webClientId)
    }

    override fun startLoginWithCode(
        activity: Activity, tokenFetchCallback: LoginCallback, url: String, cnUrl: String, flags: Int,
    ) {
        val authConfig = l0_2.a_2.b()
        authConfig.j(hasFlagOne(flags))
        authConfig.u(hasFlagTwo(flags))
        authConfig.v(hasFlagFour(flags))
        n0_2.a.a(activity).C(activity as FragmentActivity, UserCallbackAdapter(tokenFetchCallback,this))
    }

    override fun showSignInDialog(
        context: Context, fm: FragmentManager, cancelable: Boolean, callback: ConsentCallback,
    ) {
        n0_2.a.a(context).L(ListenerAdapter(callback), fm, cancelable)
    }

    override fun startSignUp(
        activity: Activity, tokenFetchCallback: LoginCallback, wechatAppId: String, flags: Int,
    ) {
        // Same test as hasFlagOne.
        l0_2.a_2.b().j((flags and 1) == 1)
        n0_2.a.a(activity).D(activity as FragmentActivity, wechatAppId, ProfileCallbackAdapter(tokenFetchCallback, this))
    }

    override fun clearStoredValue(context: Context, scopes: String) {
        // Overwrites the current user's scopes field by reflection.
        val field = m1_2::class.java.getDeclaredField("j")
        field.isAccessible = true
        field.set(n0_2.a.a(context).i(), scopes)
    }

    override fun setDelegate(context: Context, appxCheckAndLogoutCallBack: ActionListener) {
        // When i() is null the listener is never registered or called.
        n0_2.a.a(context).i()?.also {
            n0_2.a.a(context).d(
                it, ForceTokenReason.INVALID_OAUTH_TOKEN, ActionCallbackAdapter(appxCheckAndLogoutCallBack))
        }
    }

    override fun showFragment(
        activity: FragmentActivity, tokenFetchCallback: LoginCallback, flags: Int,
    ) {
        val config = l0_2.a_2.b()
        config.u(hasFlagTwo(flags))
        config.v(hasFlagFour(flags))
        val store = n0_2.a.a(activity)
        // When i() is null, e is not called and tokenFetchCallback gets no callback at all.
        store.i()?.also {
            store.e(activity, it, AuthCallbackAdapter(tokenFetchCallback, this))
        }
    }

    override fun fetchUserData(context: Context?, scope: String?, oAuthScopeEnhanceFetchCallback: SessionCallback) {
        // When i() is null the callback gets no call, unlike registerCallback, which reports
        // no_user.
        n0_2.a.a(context).i()?.also {
            n0_2.a.a(context).g(
                ScopeRequest(null, scope), it, true,
                TokenCallbackAdapter(oAuthScopeEnhanceFetchCallback, this))
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Session registration
    // ─────────────────────────────────────────────────────────────────────────

    override fun registerCallback(context: Context?, oAuthScopeEnhanceFetchCallback: SessionCallback) {
        val user = n0_2.a.a(context).i()
        if (user == null) {
            oAuthScopeEnhanceFetchCallback.onFailure(buildError(IAMErrorCodes.no_user))
            return
        }
        // With no user, onFailure fires at once with code 2 and neither onStart nor onSuccess
        // follows. Otherwise onStart runs on the caller's thread and onSuccess runs later on
        // c1_2.b().
        oAuthScopeEnhanceFetchCallback.onStart()
        CoroutineScope(c1_2.b()).launch {
            val token = n0_2.a.a(context).m(user)
            // A null token from m still reaches onSuccess, as null.
            oAuthScopeEnhanceFetchCallback.onSuccess(buildResult(token))
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // User session lifecycle
    // ─────────────────────────────────────────────────────────────────────────

    override fun logout(context: Context, tokenFetchCallback: LoginCallback) {
        n0_2.a.a(context).n(SignInCallbackAdapter(tokenFetchCallback, this))
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Credential accessors — each method reads the SDK's current user
    // ─────────────────────────────────────────────────────────────────────────

    // ── Flag helpers ─────────────────────────────────────────────────────────

    private fun hasFlagOne(flags: Int) = (flags and 1) != 0
    private fun hasFlagTwo(flags: Int) = (flags and 2) != 0
    private fun hasFlagFour(flags: Int) = (flags and 4) != 0

    override fun getUserId(context: Context): String? =
        n0_2.a.a(context).i()?.y()

    override fun getUserEmail(context: Context): String? =
        n0_2.a.a(context).i()?.z()?.a()

    override fun getUserName(context: Context): String? =
        n0_2.a.a(context).i()?.email

    override fun getAccessToken(context: Context): String? =
        n0_2.a.a(context).i()?.zuid

    override fun getRefreshToken(context: Context): String? =
        n0_2.a.a(context).i()?.I()

    override fun getDomain(context: Context): String? =
        n0_2.a.a(context).i()?.displayName

    override fun getLocale(): String?  = "aaaserver.profile.read,zohoprofile.userphoto.read,zohoprofile.userphoto.update"

    override fun getUserDetails(context: Context): HashMap<String, String> = hashMapOf<String, String>().apply {
        t0_2(IAMErrorCodes.OK).b().get("X-MDM-Token")?.also { put("X-MDM-Token", it) }
        // runCatching turns any exception from j() into "NOT_CONFIGURED", as it does a null
        // result. X-Device-Id is always present, while X-MDM-Token is added only when found.
        put("X-Device-Id", runCatching { n0_2.a.a(context).j() }.getOrNull() ?: "NOT_CONFIGURED")
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. A missing "privacy_policy" key reads as false.
     */
    override fun isLoggedIn(context: Context): Boolean = context.getSharedPreferences("iamlib.properties", 0)
        .getBoolean("privacy_policy", false)

    override fun authenticate(context: Context, portalId: String, tokenFetchCallback: LoginCallback, ) {
        val store = n0_2.a.a(context)
        // A missing user is reported through onFailure as no_user (code 2), and l is not called.
        val user = store.i() ?: run {
            tokenFetchCallback.onFailure(buildError(IAMErrorCodes.no_user))
            return
        }
        store.l(SignOutCallbackAdapter(tokenFetchCallback, this), user, portalId)
    }

    override suspend fun refreshSessionAsync(context: Context?): DeskIAMToken? {
        val store = n0_2.a.a(context)
        // Returns null without calling m when i() gives null.
        if (store.i() == null) return null
        val user = store.i()!!
        return buildResult(store.m(user))
    }

    override suspend fun loadUserAsync(context: Context?): DeskIAMToken? =
        buildResult(n0_2.a.a(context).o())

    override fun getSecureValue(context: Context, url: String): String {
        val store = n0_2.a.a(context)
        return store.N(url) ?: store.i()?.let { iamUser ->
                getUserEmail(context)?.let { email -> url.replace("zoho.com", email) } ?: iamUser.I()?.takeIf { it.isNotEmpty() }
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
        // onResult fires only when i() is non-null; otherwise callBack is never called.
        n0_2.a.a(context).i()?.also {
            callBack.onResult(
                SSOUserInfo(it.zuid, it.displayName, it.email),
            )
        }
    }

    override fun getPortalId(context: Context): String? =
        n0_2.a.a(context).i()?.S()

    override fun showOnboarding(activity: Activity) {
        n0_2.a.a(activity).r(activity)
    }

    override fun reportEvent(context: Context, scope: String, appName: String, appLogo: Int) {
        n0_2.a.a(context).s(scope, appName)
        // Calls s with the same arguments as putPreference, then also sets options on
        // l0_2.a_2.b().
        l0_2.a_2.b().x(true).f(appLogo).c(true).w(true)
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
        val list = ArrayList<a2_2>()
        for (j in 0 until i) {
            val endpoint = when (keys[j]) {
                "CN" -> z1_2.e.a()
                "COM" -> z1_2.e.b()
                "UAE" -> z1_2.e.c()
                else -> null
            }
            val url = endpoints?.get(keys[j])
            if (endpoint != null && !url.isNullOrEmpty()) {
                list.add(a2_2(endpoint, url, eventData))
            }
        }
        // K is called only when at least one entry was built, so a map with no usable keys makes
        // no SDK call at all.
        if (list.isNotEmpty()) {
            // toBoolean is true only for "true" in any letter case. In that case the same
            // z1_2.e.b() value used for "COM" gets i(...) applied before K runs.
            val environmentType = if (endpoints?.get("is_local_environment")?.toBoolean() == true) {
                z1_2.e.b().i("https://accounts.localzoho.com")
                EnvironmentType.LOCAL
            } else {
                EnvironmentType.LIVE
            }
            n0_2.a.a(context).K(list, environmentType)
        }
    }

    override fun putPreference(context: Context, scopes: String, appName: String) {
        n0_2.a.a(context).s(scopes, appName)
    }

    /**
     * True only when activity is a ChromeTabActivity; a null activity gives false.
     */
    override fun isFirstLaunch(activity: Activity?): Boolean = activity is ChromeTabActivity

}
