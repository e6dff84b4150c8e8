/*
 * Wraps an AuthResultListener, passing successes through and handing errors to
 * AccountsManager.handleTokenError.
 */
package com.zoho.accounts.zohoaccounts

import app.auth.AuthResultListener
import supplier.TokenSupplier

class TokenErrorListener internal constructor(private val listener: AuthResultListener, private val accounts: AccountsManager, private val user: IamUser, private val supplier: TokenSupplier, private val flag: Boolean) :
    AuthResultListener {
    /**
     * The supplier is queried only when an error arrives, not at construction.
     */
    override fun onError(error: IAMErrorCodes) {
        AccountsManager.handleTokenError(accounts, user, supplier.getValue(), listener, flag)
    }

    override fun onSuccess() {
        listener.onSuccess()
    }
}
