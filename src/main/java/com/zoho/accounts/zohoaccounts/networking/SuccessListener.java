package com.zoho.accounts.zohoaccounts.networking;

/** Hears the parsed response of an asynchronous request. */
public interface SuccessListener {
    void onSuccess(IAMResponse response);
}
