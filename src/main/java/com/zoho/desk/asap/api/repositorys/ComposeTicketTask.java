/*
 * Submits a new ticket built from composeBody. The result is reported through
 * ComposeTicketHandler, which holds this task so it can reach composeCallback.
 */
package com.zoho.desk.asap.api.repositorys;

import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class ComposeTicketTask extends BaseApiRequest {

    public final ZDPortalCallback.CreateGuestTicketCallback composeCallback;
    public final JsonObject composeBody;

    public ComposeTicketTask(TicketRepository repository, HashMap<String, String> params, ZDPortalCallback callback, JsonObject composeBody,
                      ZDPortalCallback.CreateGuestTicketCallback composeCallback) {
        super(repository, params, callback);
        this.composeBody = composeBody;
        this.composeCallback = composeCallback;
    }

    @Override
    public void run() {
        super.run();
        if (error != null) {
            /* Error raised */
            return;
        }
        // Unlike most tasks here, this call passes only the body and params, with no context. It
        // runs only when super.run() left error null.
        DeskBaseAPIRepository.networkInterface.composeTicket(composeBody, params).enqueue(new ComposeTicketHandler(this));

    }
}
