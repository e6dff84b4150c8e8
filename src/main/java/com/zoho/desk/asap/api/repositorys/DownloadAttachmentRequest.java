/*
 * Downloads one ticket attachment, named by ticketId and attachmentId, once the base run leaves no
 * error. AttachmentDownloadHandler is built with downloadCallback itself rather than with this
 * request.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class DownloadAttachmentRequest extends BaseApiRequest {

    public final String ticketId;
    public final String attachmentId;

    public final ZDPortalCallback.DownloadAttachmentCallback downloadCallback;

    public DownloadAttachmentRequest(TicketRepository self, HashMap params, ZDPortalCallback callback, String ticketId, String attachmentId, ZDPortalCallback.DownloadAttachmentCallback downloadCallback) {
        super(self, params, callback);
        this.ticketId = ticketId;
        this.attachmentId = attachmentId;
        this.downloadCallback = downloadCallback;
    }

    @Override
    public final void run() {
        super.run();
        if (error != null) {
            return;
        }

        // Only downloadCallback reaches the handler, so the handler cannot see the IDs or params
        // held here.
        DeskBaseAPIRepository.networkInterface.downloadTicketAttachment(ticketId, attachmentId, params, context).enqueue(new AttachmentDownloadHandler(downloadCallback));
    }
}
