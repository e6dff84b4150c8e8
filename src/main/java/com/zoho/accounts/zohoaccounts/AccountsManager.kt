package com.zoho.accounts.zohoaccounts

import callback.TokenCallback
import com.zoho.accounts.zohoaccounts.constants.ForceTokenReason
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.NetworkingUtil

internal class AccountsManager {

    // ─────────────────────────────────────────────────────────────
    // Listener Notification
    // ─────────────────────────────────────────────────────────────

    fun notifyTokenListener(token: AuthToken) {
        // The listener is looked up when the coroutine runs on the main thread, not at call time,
        // so a listener swapped in between is the one notified.
        GlobalScope.launch(Dispatchers.Main) {
            getTokenListener()?.onTokenFetched(token)
        }
    }

    /**
     * Suspends the caller until the listener has run on the main thread; a null listener is
     * skipped.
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
                val params = HashMap<String, String>()
                params["new_verify"] = "true"
                if (getCurrentUser() != null) {
                    if (getCurrentUser()!!.isClientIdHeaderRequired()) {
                        headers["X-Client-Id"] = IAMConfig.getInstance().getClientId()
                    }
                }
                val url = UrlUtil.buildUrl(getCurrentUser()!!.getAccountsBaseUrl(), path)
                // Avoid blocking the main thread with the network call
                if (ThreadUtil.isMainThread()) {
                    GlobalScope.launch(Dispatchers.IO) {
                        val response = NetworkingUtil.getInstance(getContext())?.sendRequest(url, params, headers)
                        withContext(Dispatchers.Main) {
                            onVerifyResponse(requestKey, path, response)
                        }
                    }
                    // Returning here keeps the request from also going out on the main thread; the
                    // response is handled later, on Main.
                    return
                }
                // Off the main thread, the request blocks the calling thread and onVerifyResponse
                // runs on that same thread, not on Main.
                val response = NetworkingUtil.getInstance(getContext())?.sendRequest(url, params, headers)
                onVerifyResponse(requestKey, path, response)
            }

            override fun onError(errorCode: IAMErrorCodes) {
                // Header failures go to the verification listener; no request is sent and
                // requestKey is not used.
                getVerificationListener()?.onTokenFetchFailed(errorCode)
            }
        }
    }

    // ─────────────────────────────────────────────────────────────
    // Account Operations
    // ─────────────────────────────────────────────────────────────

    fun closeAccount(user: IamUser, callback: TokenCallback) {
        // No dispatcher is given, so this starts on Dispatchers.Default; the refresh runs on IO
        // and the callback on Main.
        GlobalScope.launch {
            val networkManager = AccountNetworkManager.getInstance(getContext())
            val token = withContext(Dispatchers.IO) {
                networkManager.refreshToken(user, true, false)
            }
            withContext(Dispatchers.Main) {
                // The close time is recorded only on a successful refresh; handleRefreshResult
                // runs either way.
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
            // With no refresh needed, the callback gets a bare OK token on Main, and no network
            // call is made.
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
                // The reason's enum name takes the action slot that closeAccount fills with
                // "close_account".
                handleRefreshResult(user, token, callback, reason.name)
            }
        }
    }
}
