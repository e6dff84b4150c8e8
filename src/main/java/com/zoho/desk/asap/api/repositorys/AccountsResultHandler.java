/*
 * Delivers the result of an accounts call to the callback held by the AccountsRequest that created
 * this handler. Parsed ASAPAccounts go to onAccountsDownloaded, and any ZDPortalException goes to
 * onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPAccounts;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class AccountsResultHandler extends RetrofitResponseCallback<ASAPAccounts> {

    /**
     * The handler reads accountsCallback from this request each time instead of keeping its own
     * copy.
     */
    public final AccountsRequest accountsRequest;

    public AccountsResultHandler(AccountsRequest accountsRequest) {
        this.accountsRequest = accountsRequest;
    }

    @Override
    public final void onSuccess(ASAPAccounts accounts) {
        accountsRequest.accountsCallback.onAccountsDownloaded(accounts);
    }

    @Override
    public final void onRequestError(ZDPortalException throwable) {
        accountsRequest.accountsCallback.onException(throwable);
    }
}
