/*
 * Hands the ASAPContacts result of a ContactsSearchRequest to that request's callback through
 * onContactsDownloaded. A failure goes to the same callback's onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPContacts;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class ContactsHandler extends RetrofitResponseCallback<ASAPContacts> {
    public final ContactsSearchRequest parent;


    public ContactsHandler(ContactsSearchRequest parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(ASAPContacts response) {
        parent.callback.onContactsDownloaded(response);
    }

    @Override
    public void onRequestError(ZDPortalException error) {
        parent.callback.onException(error);
    }
}
