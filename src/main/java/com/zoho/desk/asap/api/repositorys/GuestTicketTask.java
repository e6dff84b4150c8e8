/*
 * Creates a ticket as a guest from requestBody. The call is enqueued with
 * GuestTicketCreatedResponseHandler, so guestTicketCallback can be reached through this task.
 */
package com.zoho.desk.asap.api.repositorys;

import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class GuestTicketTask extends BaseApiRequest {

    public final ZDPortalCallback.CreateGuestTicketCallback guestTicketCallback;
    public final JsonObject requestBody;

    public GuestTicketTask(TicketRepository repository, HashMap<String, String> params, ZDPortalCallback callback, JsonObject requestBody, ZDPortalCallback.CreateGuestTicketCallback guestTicketCallback) {
        super(repository, params, callback);
        this.requestBody = requestBody;
        this.guestTicketCallback = guestTicketCallback;
    }

    @Override
    public void run() {
        super.run();
        if (error != null) {
            /* Error raised */
            return;
        }
        // Like ComposeTicketTask, this call sends only the body and params, with no context. It
        // runs only when super.run() left error null.
        DeskBaseAPIRepository.networkInterface.addGuestTicket(requestBody, params).enqueue(new GuestTicketCreatedResponseHandler(this));
    }

}
