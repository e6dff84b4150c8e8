/*
 * Adapts a single-contact download callback to two Kotlin functions: the contact goes to the
 * success function, and a thrown exception or a null contact goes to the error function.
 */
package com.zoho.desk.asap.asap_tickets.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPContact;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ContactDetailHandler implements ZDPortalCallback.ASAPContactCallback {
    public final Function1 onSuccess;
    public final Function1 onError;

    public ContactDetailHandler(Function1 onSuccess, Function1 onError) {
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
        // Unit records whether success ran; a null contact leaves it null and is reported as a
        // ZDPortalException with code 104 and message "No data".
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
