/*
 * Queues an accounts fetch once the base run has passed. If an error is set, its message is logged
 * and nothing is sent; otherwise AccountsResultHandler receives the outcome through this request
 * and its accountsCallback.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;

import java.util.HashMap;

public final class AccountsRequest extends BaseApiRequest {
    public final ZDPortalCallback.AccountsCallback accountsCallback;


    public AccountsRequest(DeskBaseAPIRepository self, HashMap params, ZDPortalCallback callback, ZDPortalCallback.AccountsCallback accountsCallback) {
        super(self, params, callback);

        this.accountsCallback = accountsCallback;

    }

    @Override
    public final void run() {
        // The base run comes first because error and context are read right after it.
        super.run();
        if (error != null) {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage(error.getErrorMsg());
            return;
        }

        DeskBaseAPIRepository.networkInterface.getAccounts(params, context).enqueue(new AccountsResultHandler(this));
    }
}
