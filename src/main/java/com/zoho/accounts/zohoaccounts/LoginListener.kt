/*
 * Finishes a login once user data has been fetched. On success it stamps the user id, completes
 * the login and stores the token. On failure it either retries with a user that is already stored
 * or hands the error to AccountsManager.handleError.
 */
package com.zoho.accounts.zohoaccounts

class LoginListener(
    private val userId: String,
    private val manager: AccountsManager,
    private val token: String?,
    private val tokenInfo: TokenInfo,
    private val extra: String,
    private val accountId: String,
    private val zuid: String
) : IamUser.UserDataListener {

    override fun onSuccess(userData: IamUser) {
        // The id is set first so that completeLogin and storeToken both receive the same user id.
        userData.setUserId(userId)
        AccountsManager.completeLogin(
            manager,
            userData,
            token!!,
            tokenInfo,
            extra,
            AccountsManager.getAuthMode(),
            accountId
        )
        // The stored record is built from tokenInfo, not from the token string passed to
        // completeLogin.
        AccountsManager.storeToken(manager, userData, AccountRecord(tokenInfo))
    }

    override fun onFailure(errorCode: IAMErrorCodes) {
        if (errorCode == IAMErrorCodes.user_already_logged_in) {
            // Drop the new session and retry with the user that is already stored
            AccountOperations.Factory.getInstance(manager.getContext())
                .removeSession(zuid, token, null)
            // Looks the user up by the zuid carried in the error; if none is found, the failure
            // ends here without handleError being called.
            val user = manager.getUser(errorCode.getZuid())
            user?.let {
                manager.retryLogin(
                    user,
                    RetryLoginCallback(manager, user, accountId, errorCode)
                )
            }
        } else {
            AccountsManager.handleError(manager, accountId, errorCode)
        }
    }
}
