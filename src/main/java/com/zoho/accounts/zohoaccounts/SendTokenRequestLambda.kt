/*
 * Fetches the token response on an IO thread, then parses it and reports to the callback on the
 * main thread.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SendTokenRequestLambda(
    private val manager: AccountsManager,
    private val userData: IamUser,
    private val params: HashMap<String, String>,
    private val headers: HashMap<String, String>?,
    private val callback: AuthCallback
) {

    suspend operator fun invoke() {
        val response = withContext(Dispatchers.IO) {
            FetchUserDataLambda(
                manager,
                userData,
                params,
                headers
            ).invoke()
        }
        // The callback is always invoked on Dispatchers.Main; if the fetch throws, it is never
        // reached.
        withContext(Dispatchers.Main) {
            ParseRemoteTokenLambda(
                response,
                callback
            ).invoke()
        }
    }
}
