/*
 * Wraps a single call to AccountsManager.applyLogin in a suspendable object. The constructor
 * captures manager, response, flag, token, listener, zuid and isNew, and invoke passes them on
 * unchanged and in that order.
 */
package com.zoho.accounts.zohoaccounts

import app.iam.request.IamResponse

internal class ApplyLoginLambda(
    private val manager: AccountsManager,
    private val response: IamResponse,
    private val flag: Boolean,
    private val token: String,
    private val listener: IamUser.UserDataListener,
    private val zuid: String,
    private val isNew: Boolean
) {

    suspend operator fun invoke() {
        AccountsManager.applyLogin(
            manager,
            response,
            flag,
            token,
            listener,
            zuid,
            isNew
        )
    }
}
