/*
 * Adapts AuthCallback to a ResultHandler. Successes pass through unchanged, and failures are
 * wrapped in an AccountRecord built from the error code.
 */
package com.zoho.accounts.zohoaccounts

class TokenResultCallback(private val handler: ResultHandler) : AuthCallback() {
    override fun onSuccess(iamToken: AccountRecord) {
        handler.onSuccess(iamToken)
    }

    override fun onFailure(errorCode: IAMErrorCodes) {
        handler.onFailure(AccountRecord("", errorCode))
    }

    override fun onComplete() {}
}
