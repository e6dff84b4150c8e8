/*
 * Builds a login request from the account record and user data, then hands it to
 * AccountsManager.loginTask.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FetchTokenCoroutine(
    private val operations: AccountOperations,
    private val context: Context,
    private val record: AccountRecord,
    private val userData: IamUser,
    private val manager: AccountsManager
) {

    suspend operator fun invoke() {
        val request = operations.buildRequest(context, record, userData)
        // Only the request building runs on the caller's dispatcher; loginTask is always run on
        // Dispatchers.Main, whichever dispatcher invoked this.
        withContext(Dispatchers.Main) {
            AccountsManager.loginTask(
                manager,
                context,
                request,
                record,
                userData
            )
        }
    }
}
