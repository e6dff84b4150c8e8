/*
 * Suspendable wrapper that passes the manager, the record and a possibly null zuid to
 * AccountsManager.loadToken and returns its nullable record.
 */
package com.zoho.accounts.zohoaccounts

internal class LoadTokenLambda(
    private val manager: AccountsManager,
    private val record: AccountRecord,
    private val zuid: String?
) {

    suspend operator fun invoke(): AccountRecord? =
        AccountsManager.loadToken(
            manager,
            record,
            zuid
        )
}
