/*
 * Lists the attachments of one ticket. After the base run, and only if it left no error, this
 * enqueues getTicketAttachments for ticketId with the inherited params and context.
 * AttachmentsListResponseHandler receives this request in order to reach attachmentsCallback.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class TicketAttachmentsRequest extends BaseApiRequest {

    public final String ticketId;
    public final ZDPortalCallback.AttachmentsCallback attachmentsCallback;

    public TicketAttachmentsRequest(TicketRepository repository, HashMap<String, String> params, ZDPortalCallback callback, String ticketId, ZDPortalCallback.AttachmentsCallback attachmentsCallback) {
        super(repository, params, callback);
        this.ticketId = ticketId;
        this.attachmentsCallback = attachmentsCallback;
    }

    @Override
    public final void run() {
        super.run();
        if (error != null) {
            return;
        }
        DeskBaseAPIRepository.networkInterface.getTicketAttachments(ticketId, params, context).enqueue(new AttachmentsListResponseHandler(this));
    }
}
