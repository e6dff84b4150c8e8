/*
 * Suspending wrapper that forwards a sign-in response, token and user to
 * AccountsManager.handleSignInResponse unchanged.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import app.iam.request.IamResponse

internal suspend fun handleSignInTask(accounts: AccountsManager, context: Context, response: IamResponse, token: AuthToken, user: IamUser) {
    AccountsManager.handleSignInResponse(accounts, context, response, token, user)
}
