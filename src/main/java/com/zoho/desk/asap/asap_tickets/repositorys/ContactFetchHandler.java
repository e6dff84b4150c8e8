/*
 * Routes the outcome of fetching one contact to one of two Kotlin functions, so exactly one of
 * them runs per callback.
 */
package com.zoho.desk.asap.asap_tickets.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPContact;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ContactFetchHandler implements ZDPortalCallback.ASAPContactCallback {
    public final Function1 onSuccess;
    public final Function1 onError;

    public ContactFetchHandler(Function1 onSuccess, Function1 onError) {
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void onException(ZDPortalException exception) {
        onError.invoke(exception);
    }

    @Override
    public void onContactDownloaded(ASAPContact contact) {
        Unit unit;
        // A null contact never reaches onSuccess; onError instead receives a new ZDPortalException
        // with code 104 and message "No data", the same type it gets for a request failure.
        if (contact != null) {
            onSuccess.invoke(contact);
            unit = Unit.INSTANCE;
        } else {
            unit = null;
        }
        if (unit == null) {
            onError.invoke(new ZDPortalException(104, "No data"));
        }
    }
}
