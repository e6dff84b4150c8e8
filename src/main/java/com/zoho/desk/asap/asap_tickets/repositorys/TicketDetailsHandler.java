/*
 * Delivers one downloaded ticket to onSuccess or reports failure to onError; the constructor takes
 * the error function before the success function.
 */
package com.zoho.desk.asap.asap_tickets.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.Ticket;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TicketDetailsHandler implements ZDPortalCallback.TicketDetailsCallback {
    public final Function1 onError;
    public final Function1 onSuccess;

    public TicketDetailsHandler(Function1 onError, Function1 onSuccess) {
        this.onError = onError;
        this.onSuccess = onSuccess;
    }

    @Override
    public void onException(ZDPortalException exception) {
        onError.invoke(exception);
    }

    @Override
    public void onTicketDetailsCallback(Ticket ticket) {
        Unit unit;
        // Unlike the contact handlers, a null ticket calls onError with null rather than an
        // exception object, so onError must accept a null argument.
        if (ticket != null) {
            onSuccess.invoke(ticket);
            unit = Unit.INSTANCE;
        } else {
            unit = null;
        }
        if (unit == null) {
            onError.invoke(null);
        }
    }
}
