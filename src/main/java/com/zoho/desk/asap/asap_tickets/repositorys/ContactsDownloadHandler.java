/*
 * Adapts a contacts-list download to success and error functions, handing the list itself, not its
 * wrapper, to the success function.
 */
package com.zoho.desk.asap.asap_tickets.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPContacts;

import kotlin.jvm.functions.Function1;

public final class ContactsDownloadHandler implements ZDPortalCallback.ASAPContactsCallback {
    public final Function1 onSuccess;
    public final Function1 onError;

    public ContactsDownloadHandler(Function1 onSuccess, Function1 onError) {
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void onException(ZDPortalException exception) {
        onError.invoke(exception);
    }

    @Override
    public void onContactsDownloaded(ASAPContacts contacts) {
        // A null wrapper, null data and an empty list are all treated as failure, so onSuccess
        // only ever receives a non-empty list.
        if (contacts == null || contacts.getData() == null || contacts.getData().isEmpty()) {
            onError.invoke(new ZDPortalException(104, "No data"));
        } else {
            onSuccess.invoke(contacts.getData());
        }
    }
}
