package com.zoho.desk.asap.asap_tickets.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPContacts;
import com.zoho.desk.asap.asap_tickets.databinders.SecondaryContactsCallback;
import com.zoho.desk.asap.asap_tickets.databinders.TicketDetailsErrorCallback;

import kotlin.jvm.functions.Function1;

/**
 * Adapts a contacts-list response to two functions, and exactly one is invoked.
 */
public final class ContactsListHandler implements ZDPortalCallback.ASAPContactsCallback {
    public final Function1 onSuccess;
    public final Function1 onError;

    public ContactsListHandler(SecondaryContactsCallback onSuccess, TicketDetailsErrorCallback onError) {
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void onException(ZDPortalException exception) {
        onError.invoke(exception);
    }

    @Override
    public void onContactsDownloaded(ASAPContacts contacts) {
        // Null response, null data and an empty list are all treated as errors. onSuccess only
        // sees a non-empty list.
        if (contacts == null || contacts.getData() == null || contacts.getData().isEmpty()) {
            onError.invoke(new ZDPortalException(104, "No data"));
        } else {
            onSuccess.invoke(contacts.getData());
        }
    }
}
