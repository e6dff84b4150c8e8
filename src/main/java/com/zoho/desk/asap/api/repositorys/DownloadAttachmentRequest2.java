/*
 * Downloads one attachment of a ticket thread. The attachment is located by three ids: the ticket,
 * the thread within it and the attachment itself. run() lets the base request prepare and stops if
 * that set an error. Otherwise it enqueues the download call.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class DownloadAttachmentRequest2 extends BaseApiRequest {
    public final String ticketId;
    public final String threadId;
    public final String attachmentId;
    public final ZDPortalCallback.DownloadAttachmentCallback callback;

    public DownloadAttachmentRequest2(TicketRepository ticketRepository, HashMap<String, String> parametersMap, ZDPortalCallback portalCallback, String ticketId, String threadId, String attachmentId, ZDPortalCallback.DownloadAttachmentCallback callback) {
        super(ticketRepository, parametersMap, portalCallback);
        this.ticketId = ticketId;
        this.threadId = threadId;
        this.attachmentId = attachmentId;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        // The error field is inherited and is read only after super.run(), so base preparation
        // must finish before this check.
        if (this.error != null) {
            return;
        }
        // Unlike the other requests here, the handler is given only the callback rather than this
        // request, so it has no access to the ids or params. The ids are passed in ticket, thread,
        // attachment order.
        DeskBaseAPIRepository.networkInterface.downloadTicketThreadAttachment(ticketId, threadId, attachmentId, params, context).enqueue(new AttachmentDownloadHandler(callback));
    }
}
