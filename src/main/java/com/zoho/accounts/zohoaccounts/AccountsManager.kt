/*
 * Runs account token work in GlobalScope coroutines: the refresh, exchange and verification
 * network calls go to Dispatchers.IO, and their results are mostly handed to listeners or
 * callbacks on Dispatchers.Main. Several methods read shared accountState, which holds the current
 * user, the result handler and the default and Google callbacks, and some of them dereference it
 * with !!, so it must be filled before they run. The nested classes adapt outcomes into these
 * callbacks. ResultCallback and ErrorCallback resume a suspended coroutine with a token.
 * SuccessHandler records a timestamp and then dispatches the result, and VersionCheckCallback
 * stores version preferences and marks launch sync.
 */
package com.zoho.accounts.zohoaccounts

import callback.TokenCallback
import com.zoho.accounts.zohoaccounts.constants.ForceTokenReason
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.NetworkingUtil
import android.content.Context
import app.auth.AuthErrorListener
import callback.AuthCallbackListener
import tasks.d_2
import gc.c_2
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class AccountsManager(private val context: Context) {

    // ─────────────────────────────────────────────────────────────
    // Listener Notification
    // ─────────────────────────────────────────────────────────────

    fun notifyTokenListener(token: AuthToken) {
        // The launch does not wait, and the listener is looked up only when the main dispatcher
        // runs the block, so a listener cleared by then receives nothing.
        GlobalScope.launch(Dispatchers.Main) {
            getTokenListener()?.onTokenFetched(token)
        }
    }

    /**
     * Suspends the caller until the passed listener has been called on main; a null listener just
     * returns.
     */
    suspend fun notifyListener(listener: TokenListener?, token: AuthToken) {
        withContext(Dispatchers.Main) {
            listener?.onTokenFetched(token)
        }
    }

    // ─────────────────────────────────────────────────────────────
    // Token Exchange
    // ─────────────────────────────────────────────────────────────

    fun exchangeToken(user: IamUser, token: AuthToken, scope: String, callback: TokenResultCallback?) {
        GlobalScope.launch(Dispatchers.IO) {
            val networkManager = AccountNetworkManager.getInstance(getContext())
            // getContext()!! throws inside the coroutine if the context is null, so no token is
            // delivered.
            val newToken = networkManager.fetchToken(getContext()!!, user, token, scope)
            withContext(Dispatchers.Main) {
                deliverToken(newToken, callback)
            }
        }
    }

    suspend fun deliverTokenOnMain(token: AuthToken, callback: TokenResultCallback?) {
        withContext(Dispatchers.Main) {
            deliverToken(token, callback)
        }
    }

    // ─────────────────────────────────────────────────────────────
    // Verification
    // ─────────────────────────────────────────────────────────────

    fun createVerifyCallback(path: String, requestKey: String): HeadersCallback {
        return object : HeadersCallback {
            override fun onHeadersReady(headers: MutableMap<String, String>) {
                // Every verify request carries new_verify=true.
                val params = HashMap<String, String>()
                params["new_verify"] = "true"
                // X-Client-Id is added only when a current user exists and that user reports the
                // header as required.
                if (getCurrentUser() != null) {
                    if (getCurrentUser()!!.isClientIdHeaderRequired()) {
                        headers["X-Client-Id"] = IAMConfig.getInstance().getClientId()
                    }
                }
                // With no current user the method returns before any request, and onError is not
                // called, so the verification listener hears nothing.
                val url = UrlUtil.buildUrl((getCurrentUser() ?: return).getAccountsBaseUrl(), path)
                // Avoid blocking the main thread with the network call
                if (ThreadUtil.isMainThread()) {
                    GlobalScope.launch(Dispatchers.IO) {
                        val response = NetworkingUtil.getInstance(getContext())?.sendRequest(url, params, headers)
                        withContext(Dispatchers.Main) {
                            onVerifyResponse(requestKey, path, response)
                        }
                    }
                    return
                }
                // Off the main thread, the request and onVerifyResponse both run synchronously on
                // the calling thread, not on main.
                val response = NetworkingUtil.getInstance(getContext())?.sendRequest(url, params, headers)
                onVerifyResponse(requestKey, path, response)
            }

            override fun onError(errorCode: IAMErrorCodes) {
                // The error goes to the verification listener, without the requestKey or path.
                getVerificationListener()?.onTokenFetchFailed(errorCode)
            }
        }
    }

    // ─────────────────────────────────────────────────────────────
    // Account Operations
    // ─────────────────────────────────────────────────────────────

    fun closeAccount(user: IamUser, callback: TokenCallback) {
        // With no dispatcher given, launch starts on Dispatchers.Default; only the refresh itself
        // is moved to IO.
        GlobalScope.launch {
            val networkManager = AccountNetworkManager.getInstance(getContext())
            val token = withContext(Dispatchers.IO) {
                networkManager.refreshToken(user, true, false)
            }
            withContext(Dispatchers.Main) {
                // The close time is saved only on an OK status, and before handleRefreshResult, so
                // it is stored by the time the callback runs.
                if (token.getStatus() == IAMErrorCodes.OK) {
                    AccountStore.getInstance(getContext())
                        .saveActionTime(user.getZuid(), "close_account", System.currentTimeMillis())
                }
                handleRefreshResult(user, token, callback, "close_account")
            }
        }
    }

    fun forceRefreshToken(user: IamUser, callback: TokenCallback, reason: ForceTokenReason, refreshRequired: Boolean) {
        GlobalScope.launch {
            // With refreshRequired false the callback gets an OK token without any network call,
            // and reason is not used.
            if (!refreshRequired) {
                withContext(Dispatchers.Main) {
                    callback.onTokenFetchComplete(AuthToken(IAMErrorCodes.OK))
                }
                return@launch
            }
            val networkManager = AccountNetworkManager.getInstance(getContext())
            val token = withContext(Dispatchers.IO) {
                networkManager.refreshToken(user, true, false)
            }
            withContext(Dispatchers.Main) {
                // reason.name serves as the action label, just as closeAccount passes
                // "close_account".
                handleRefreshResult(user, token, callback, reason.name)
            }
        }
    }


    fun logoutFlow() {
        mainScope {
            val token = withContext(Dispatchers.IO) {
                // refreshSession blocks, so it is run on IO here; its token is then given to
                // notifyLogin on main.
                refreshSession()
            }
            withContext(Dispatchers.Main) {
                notifyLogin(token)
            }

        }

    }

    suspend fun loginRequest(user: IamUser): AuthToken {
        // A disconnected user gets NETWORK_ERROR at once, with no prefill, token fetch or save.
        if (!user.isConnected)
            return AuthToken(IAMErrorCodes.NETWORK_ERROR)
        loginPrefill(user)
        // A non-forced fetch; the token is saved on IO and then returned to the caller.
        val token = TokenProvider.getInstance(context).getToken(user, force = false, loadSilent = false)
        withContext(Dispatchers.IO) {
            saveToken(user, token)
        }
        return token
    }

    fun reloadSession(): AuthToken {
        // Unlike refreshSession, the current user is passed without !!, so a null user reaches
        // getToken.
        return TokenProvider.getInstance(context).getToken(
            accountState.currentUser,
            force = true,
            loadSilent = false
        )
    }

    fun saveSession(token: AuthToken) {
       // Throws NullPointerException if no result handler has been set on accountState.
       val saveCallback = accountState.resultHandler!!
        dispatchTokenResult(token, saveCallback)
    }

    fun refreshSession(): AuthToken {
        return TokenProvider.getInstance(context).getToken(
            accountState.currentUser!!,
            force = true,
            loadSilent = false
        )
    }


    fun notifyError(type: String, ch: IAMErrorCodes) {
        // "GSignIn" and "GSignUp" report to the Google callback, and any other type reports to the
        // default callback; a null callback drops the error.
        when(type){
            "GSignIn","GSignUp" -> accountState.googleCallback?.onFailure(ch)
            else -> accountState.defaultCallback?.onFailure(ch)
        }

    }

    fun notifyLogin(token: AuthToken) {
        val currentUser = accountState.currentUser
        val callback = accountState.defaultCallback
        handleLogin(currentUser, token, callback)
    }

    /**
     * onStart only runs the given lambda; onError ignores the token it receives and always reports
     * user_already_logged_in.
     */
    class LoginCallback(private val start: () -> Unit, private val type:String,
                        private val callback: IamUser.UserDataListener?
        ) : AuthCallbackListener {

        override fun onStart() {
            this.start.invoke()
        }

        override fun onError(token: AuthToken) {

            // The type string is passed to setZuid on the shared error constant before the
            // constant is handed to the listener.
            IAMErrorCodes.user_already_logged_in.setZuid(this.type)
            callback?.onError(IAMErrorCodes.user_already_logged_in)
        }
    }

    class LogoutCallback : AuthCallbackListener {

        /**
         * A logout start is reported as success, with a close_account token.
         */
        override fun onStart() {
            accountState.defaultCallback?.onSuccess(AuthToken(IAMErrorCodes.close_account))
        }

        override fun onError(token: AuthToken) {
            accountState.defaultCallback?.onFailure(token.status)
        }
    }

    class SuccessHandler(private val token: AuthToken,  private val manager: AccountsManager,
                         private val user: IamUser, private val current:String,
                         private val callback: AuthCallbackListener
    ) :
        BaseTokenRequest() {
        override fun onSuccess(token: AuthToken) {
            // The timestamp depends on the status of the token given at construction, while the
            // token dispatched below is the one passed to onSuccess.
            if (this.token.status === IAMErrorCodes.OK)
                AccountRepository.from(manager.context)
                    .saveTimestamp(
                        user.userId, current,
                        System.currentTimeMillis()
                    )
            manager.dispatchTokenResult(token, callback)
        }

        override fun onFailure(ch: IAMErrorCodes?) {

            // invalid_mobile_code failures are not sent to ErrorHandler, but every failure,
            // including a null code, is still dispatched as AuthToken(ch).
            if (ch !== IAMErrorCodes.invalid_mobile_code)
                ErrorHandler.onError(Throwable("zuid:" + ch?.name + ":" + ch?.trace))
            manager.dispatchTokenResult(AuthToken(ch), callback)
        }

        override fun onComplete() {

        }
    }

    class ResultCallback(private val callback: CancellableContinuation<AuthToken>) : (c_2) -> Unit {
        override fun invoke(result: c_2) {

            // The isActive guard keeps a cancelled or already-resumed continuation from being
            // resumed, which would throw IllegalStateException.
            if (callback.isActive)
                callback.resume(AuthToken(result.a(), IAMErrorCodes.OK))

        }

    }

    class ErrorCallback(private val callback: CancellableContinuation<AuthToken>) :
        d_2 {


        override fun d(exception: Exception) {

            // The exception is stored on the shared error constant before that constant resumes
            // the coroutine.
            IAMErrorCodes.device_verification_failed.setTrace(exception)

            if (callback.isActive)
                callback.resume(
                    AuthToken(
                        IAMErrorCodes.device_verification_failed
                    )
                )
        }
    }

    class VersionCheckCallback(
        private val ctx: Context,  private val manager: AccountsManager,
        private val user: IamUser, private val token: AuthToken
    ) :
        AuthErrorListener {
        override fun onResult(message: String) {
            val mStoredVersion = AuthHelper.getAppVersionName(this.ctx)
            if ("6.4.7-beta2".length > 0) {
                // Both preferences, keyed by the user id with _ssokit_version and _app_version
                // suffixes, are written only when the stored app version is non-empty; a null
                // version throws here.
                if (mStoredVersion!!.length > 0) {

                    PreferenceStore.put(manager.context,
                        user.userId + "_ssokit_version", "6.4.7-beta2"
                    )
                    PreferenceStore.put(manager.context,
                        user.userId + "_app_version",
                        mStoredVersion
                    )
                }
            }
            // The result path marks launch sync with 0 and the error path with 10.
            AuthHelper.markLaunchSync(this.ctx, token, 0)

            // The message is reported through ErrorHandler as an exception even on this result
            // path.
            ErrorHandler.onError(java.lang.Exception(message))
        }

        override fun onError(errorCodes: IAMErrorCodes) {
            AuthHelper.markLaunchSync(this.ctx, token, 10)
            ErrorHandler.onErrorWithContext(Exception(errorCodes.trace), manager.context)
        }
    }
}
