/*
 * Forwards a ticket form response to the formCallback of its TicketFormTask owner: onException on
 * error, onTicketFormDownloaded with the result cast to TicketForm on success.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.TicketForm;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class TicketFormHandler extends RetrofitResponseCallback {
    public final TicketFormTask owner;

    @Override
    public final void onRequestError(final ZDPortalException exception) {
        owner.formCallback.onException(exception);
    }

    @Override
    public final void onSuccess(Object result) {
        // Another result type throws ClassCastException at this cast.
        final TicketForm form = (TicketForm)result;
        owner.formCallback.onTicketFormDownloaded(form);
    }

    public TicketFormHandler(final TicketFormTask owner) {
        super();
        this.owner = owner;
    }
}
