/*
 * Forwards the result of a token refresh started from an account-chooser row: only failures reach
 * the adapter's listener, through onError, and success and completion do nothing.
 */
package com.zoho.accounts.zohoaccounts;

class ChooserAuthCallback extends AuthCallback {
    final AccountChooserAdapter adapter;
    ChooserAuthCallback(AccountChooserAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    protected void onSuccess(AccountRecord account) {

    }

    @Override
    protected void onFailure(IAMErrorCodes iamErrorCode) {
        adapter.listener.onError(iamErrorCode);
    }

    @Override
    protected void onComplete() {

    }
}
