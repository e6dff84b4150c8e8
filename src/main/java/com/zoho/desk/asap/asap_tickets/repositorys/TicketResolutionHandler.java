/*
 * Passes a downloaded ticket resolution to onSuccess and an exception to onError; the constructor
 * takes the error function first, then the success function.
 */
package com.zoho.desk.asap.asap_tickets.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.TicketResolution;

import kotlin.jvm.functions.Function1;

public final class TicketResolutionHandler implements ZDPortalCallback.TicketResolutionCallback {
    public final Function1 onError;
    public final Function1 onSuccess;

    public TicketResolutionHandler(Function1 onError, Function1 onSuccess) {
        this.onError = onError;
        this.onSuccess = onSuccess;
    }

    @Override
    public void onException(ZDPortalException exception) {
        onError.invoke(exception);
    }

    @Override
    public void onResolutionDownloaded(TicketResolution resolution) {
        // There is no null check here, so a null resolution reaches onSuccess as null instead of
        // becoming an error.
        onSuccess.invoke(resolution);
    }
}
