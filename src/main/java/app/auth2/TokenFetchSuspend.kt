package app.auth2

import android.content.Context
import com.zoho.accounts.zohoaccounts.AccountStore
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IamUser
import app.iam.SessionCallback

suspend fun AuthBridge.fetchToken(
    account: IamUser,
    context: Context,
    callback: SessionCallback
) {
    try {
        // A null account key is passed on as an empty string, so the store call always gets a
        // non-null key.
        val token = AccountStore.getInstance(context).fetchAuthToken(account, account.accountKey ?: "")
        callback.onSuccess(successResult(token))
    } catch (e: Exception) {
        // Any exception from the fetch is reported with this one error code, whatever the cause.
        callback.onFailure(failureResult(IAMErrorCodes.scope_enhancement_failed))
    }
}
