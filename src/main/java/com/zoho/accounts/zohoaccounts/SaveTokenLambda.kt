/*
 * Suspendable wrapper that passes the manager, the user data and the record to
 * AccountsManager.storeToken.
 */
package com.zoho.accounts.zohoaccounts

internal class SaveTokenLambda(
    private val manager: AccountsManager,
    private val userData: IamUser,
    private val token: AccountRecord
) {
    suspend operator fun invoke() {
        AccountsManager.storeToken(
            manager,
            userData,
            token
        )
    }
}
