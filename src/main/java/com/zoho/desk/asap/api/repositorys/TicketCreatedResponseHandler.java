package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.Ticket;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

/**
 * Reports a created ticket, or the creation failure, on the owner's createTicketCallback.
 */
public final class TicketCreatedResponseHandler extends RetrofitResponseCallback<Ticket> {
    /**
     * The {@link CreateTicketRequest} instance that owns this handler.
     * This reference is used to access the callback and handle the result of the ticket creation.
     */
    public final CreateTicketRequest owner;

    public TicketCreatedResponseHandler(CreateTicketRequest ownerInstance) {

        owner = ownerInstance;
    }

    /**
     * The ticket returned by the server is passed on unchanged.
     */
    @Override
    public final void onSuccess(Ticket response) {
        owner.createTicketCallback.onTicketCreated(response);
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        owner.createTicketCallback.onException(exception);
    }
}
