/*
 * Sends a contacts reply to the ContactsHolder kept in parent. A successful result is cast to
 * ASAPContacts and given to contactsCallback.onContactsDownloaded, and an error goes to the same
 * callback's onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPContacts;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class ContactsResponseHandler extends RetrofitResponseCallback {

    public final ContactsHolder parent;

    public ContactsResponseHandler(ContactsHolder holder) {
        this.parent = holder;
    }

    @Override
    public final void onSuccess(Object result) {
        // The cast assumes an ASAPContacts result; any other type throws ClassCastException here.
        ASAPContacts response = (ASAPContacts) result;
        parent.contactsCallback.onContactsDownloaded(response);
    }

    @Override
    public final void onRequestError(ZDPortalException e) {
        parent.contactsCallback.onException(e);
    }
}
