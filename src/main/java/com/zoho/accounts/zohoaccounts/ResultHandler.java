package com.zoho.accounts.zohoaccounts;

/**
 * Both outcomes receive an AccountRecord, so a failure gets a record rather than an error code.
 */
public abstract class ResultHandler {
    protected abstract void onSuccess(AccountRecord AC);
    protected abstract void onFailure(AccountRecord AC);
}
