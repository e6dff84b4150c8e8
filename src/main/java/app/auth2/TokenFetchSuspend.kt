/*
 * Fetches the account's token from the IAM OAuth2 SDK and passes it to the callback as a built
 * result, or passes a built error if the fetch throws.
 */
package app.auth2

import android.content.Context
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.UserData
import app.iam.SessionCallback

internal suspend fun ZohoAuthBridge.fetchToken(
    account: UserData,
    context: Context,
    callback: SessionCallback
) {
    try {
        val token = IAMOAuth2SDK.getInstance(context).getToken(account)
        callback.onSuccess(buildResult(token))
    } catch (e: Exception) {
        // Every exception maps to this single error code.
        callback.onFailure(buildError(IAMErrorCodes.scope_enhancement_failed))
    }
}
