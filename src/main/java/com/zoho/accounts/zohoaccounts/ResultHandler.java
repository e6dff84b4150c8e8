package com.zoho.accounts.zohoaccounts;

/**
 * Both outcomes receive an AuthToken, so a failure gets a token carrying its error code.
 */
public abstract class ResultHandler {
    protected abstract void onSuccess(AuthToken AC);
    protected abstract void onFailure(AuthToken AC);
}
