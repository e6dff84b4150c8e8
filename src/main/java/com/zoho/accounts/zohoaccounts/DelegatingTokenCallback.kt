/*
 * Adapts AuthCallback results to a nullable ResultCallback. On success it passes headers built
 * from the record, and on failure it passes the error code.
 */
package com.zoho.accounts.zohoaccounts

class DelegatingTokenCallback(
    private val callback: ResultCallback?
) : AuthCallback() {

    override fun onSuccess(iamToken: AccountRecord) {
        callback?.onSuccess(iamToken.buildHeaders())
    }

    override fun onFailure(errorCode: IAMErrorCodes) {
        callback?.onError(errorCode)
    }

    override fun onComplete() {}
}
