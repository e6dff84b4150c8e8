/*
 * Turns an accounts download result into a call to a two-argument callback with an account list
 * and the original query. In mode 1 with no filter text, it also stores the results in the
 * repository's shared accounts list.
 */
package com.zoho.desk.asap.asap_tickets.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPAccount;
import com.zoho.desk.asap.api.response.ASAPAccounts;

import java.util.ArrayList;

import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

public final class AccountsHandler implements ZDPortalCallback.AccountsCallback {
    public final int mode;
    public final String query;
    public final TicketsRepository repository;
    public final Function2 callback;

    public AccountsHandler(int mode, String query, TicketsRepository repository, Function2 callback) {
        this.mode = mode;
        this.query = query;
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onException(ZDPortalException exception) {
        // Empties the shared list first, so on failure the callback gets an empty list rather than
        // stale accounts.
        repository.accounts.clear();
        callback.invoke(repository.accounts, query);
    }

    @Override
    public void onAccountsDownloaded(ASAPAccounts accounts) {
        ASAPAccounts a = accounts;
        // A null response or a null data list returns without invoking the callback.
        if (a != null) {
            ArrayList<ASAPAccount> accountsList = a.getData();
            if (accountsList != null) {
                // Appends without removing duplicates, so each mode 1 call with a null, empty or
                // whitespace-only query grows the shared list.
                if (mode == 1 && (query == null || StringsKt.isBlank(query))) {
                    repository.accounts.addAll(accountsList);
                }
                // Passes only this download's list, not the accumulated shared list.
                callback.invoke(accountsList, query);
            }
        }
    }
}
