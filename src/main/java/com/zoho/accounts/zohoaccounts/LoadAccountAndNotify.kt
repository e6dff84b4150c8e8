/*
 * Loads a token on IO, stores it when a user is given, then notifies the callback on Main.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadAccountAndNotify(user: IamUser?, operations: AccountOperations, accounts: AccountsManager, callback: BaseTokenRequest) {
    val token = withContext(Dispatchers.IO) {
        operations.loadAccount(user, false, false)
    }
    // A null user skips storing, but the callback still fires.
    if (user != null) {
        withContext(Dispatchers.IO) {
            AccountsManager.storeToken(accounts, user, token)
        }
    }
    withContext(Dispatchers.Main) {
        AccountsManager.notifyCallback(accounts, user, token, callback)
    }
}
