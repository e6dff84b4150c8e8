/*
 * Uses a freshly obtained token to request a remote token. It builds headers from the record, adds
 * a client id for users needing refresh, and launches a coroutine that sends the request and
 * reports to the wrapped callback.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TokenRequestCallback(
    private val userData: IamUser,
    private val manager: AccountsManager,
    private val params: HashMap<String, String>,
    private val callback: AuthCallback
) : AuthCallback() {

    override fun onSuccess(iamToken: AccountRecord) {
        val headers = iamToken.buildHeaders()
        if (userData.requiresRefresh()) {
            headers!!.put("X-Client-Id", AuthConfig.instance.getDefaultClientId())
        }
        GlobalScope.launch {
            SendTokenRequestLambda(
                manager,
                userData,
                params,
                headers,
                callback
            ).invoke()
        }
    }

    /**
     * Any failure of the first token step reaches the wrapped callback as NETWORK_ERROR, and the
     * original code is dropped.
     */
    override fun onFailure(errorCode: IAMErrorCodes) {
        callback.onFailure(IAMErrorCodes.NETWORK_ERROR)
    }

    override fun onComplete() {}
}
