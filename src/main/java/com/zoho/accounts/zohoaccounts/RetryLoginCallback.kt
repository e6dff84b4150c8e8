/*
 * Completes the retry started by LoginListener. On success it saves the user and updates the token
 * for accountId; on failure it reports the new code, or the original error when the new code is
 * null.
 */
package com.zoho.accounts.zohoaccounts

class RetryLoginCallback(
    private val manager: AccountsManager,
    private val userData: IamUser,
    private val accountId: String,
    private val error: IAMErrorCodes
) : AuthCallback() {

    override fun onSuccess(record: AccountRecord) {
        AccountStore.getInstance(manager.getContext()).saveUser(userData)
        AccountsManager.updateToken(manager, accountId, record, AccountsManager.getAuthMode())
    }

    override fun onFailure(codes: IAMErrorCodes?) {
        AccountsManager.handleError(manager, accountId, codes ?: error)
    }

    override fun onComplete() {}
}
