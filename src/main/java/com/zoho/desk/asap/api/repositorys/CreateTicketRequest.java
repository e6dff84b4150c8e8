/*
 * Submits a new ticket: after the base run, the JSON body and params go to createTicket, and
 * TicketCreatedResponseHandler reports the result through the createTicketCallback held on this
 * request.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class CreateTicketRequest extends BaseApiRequest {
    public final ZDPortalCallback.CreateTicketCallback createTicketCallback;
    public final com.google.gson.JsonObject body;

    public CreateTicketRequest(TicketRepository self, HashMap params, ZDPortalCallback callback, com.google.gson.JsonObject body, ZDPortalCallback.CreateTicketCallback createTicketCallback) {
        super(self, params, callback);
        this.createTicketCallback = createTicketCallback;
        this.body = body;
    }

    @Override
    public final void run() {
        super.run();
        // A set error means no ticket is sent and createTicketCallback is not called from here.
        if (error != null) {
            return;
        }

        DeskBaseAPIRepository.networkInterface.createTicket(body, params, context).enqueue(new TicketCreatedResponseHandler(this));
    }
}
