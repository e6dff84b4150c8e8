/*
 * Wraps an optional AuthCallback. When a user needing refresh gets a token, it first sets that
 * account's status to 1 in AccountRepository and reloads the account as the current user, then
 * forwards the result.
 */
package com.zoho.accounts.zohoaccounts

class RefreshTokenCallback(
    private val callback: AuthCallback?,
    private val userData: IamUser,
    private val manager: AccountsManager
) : AuthCallback() {

    override fun onSuccess(record: AccountRecord) {
        if (userData.requiresRefresh()) {
            AccountRepository.getInstance(manager.getContext())
                .markStatus(userData.getZuid(), 1)
            // This is re-read after markStatus so that setCurrentUser receives the updated
            // account.
            val updated = AccountRepository.getInstance(manager.getContext())
                .getAccount(userData.getZuid())
            manager.setCurrentUser(updated)
        }
        callback?.onSuccess(record)
    }

    override fun onFailure(codes: IAMErrorCodes) {
        callback?.onFailure(codes)
    }

    override fun onComplete() {
        callback?.onComplete()
    }
}
