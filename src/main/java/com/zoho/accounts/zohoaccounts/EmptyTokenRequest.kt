/*
 * Token request callback that ignores success, failure and completion notifications alike.
 */
package com.zoho.accounts.zohoaccounts

class EmptyTokenRequest internal constructor() : BaseTokenRequest() {
    override fun onSuccess(token: AuthToken) {}
    override fun onFailure(errorCode: IAMErrorCodes) {}
    override fun onComplete() {}
}
