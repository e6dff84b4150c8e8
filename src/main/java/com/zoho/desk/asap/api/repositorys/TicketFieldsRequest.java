/*
 * Fetches the ticket fields for a department: after the base run, getTicketFields is queued, and
 * TicketFieldsHandler reports through the ticketFieldsCallback held here.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class TicketFieldsRequest extends BaseApiRequest {
    public final String departmentId;
    public final ZDPortalCallback.TicketFieldsCallback ticketFieldsCallback;

    public TicketFieldsRequest(TicketRepository self, HashMap params, ZDPortalCallback callback, String departmentId, ZDPortalCallback.TicketFieldsCallback ticketFieldsCallback) {
        super(self, params, callback);
        this.departmentId = departmentId;
        this.ticketFieldsCallback = ticketFieldsCallback;
    }

    @Override
    public final void run() {
        super.run();
        if (error != null) {
            return;
        }

        // Here departmentId is the last argument, after context; keep this order, since each
        // argument is matched by position.
        DeskBaseAPIRepository.networkInterface.getTicketFields(params, context, departmentId).enqueue(new TicketFieldsHandler(this));
    }
}
