/*
 * Downloads one attachment of a ticket comment, identified by ticketId, commentId and
 * attachmentId, once the base run has left no error.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class TicketCommentAttachmentDownloadRequest extends BaseApiRequest {

    public final String ticketId;
    public final String commentId;
    public final String attachmentId;
    public final ZDPortalCallback.DownloadAttachmentCallback downloadCallback;

    public TicketCommentAttachmentDownloadRequest(TicketRepository repository, HashMap<String, String> params, ZDPortalCallback callback, String ticketId, String commentId, String attachmentId, ZDPortalCallback.DownloadAttachmentCallback downloadCallback) {
        super(repository, params, callback);
        this.ticketId = ticketId;
        this.commentId = commentId;
        this.attachmentId = attachmentId;
        this.downloadCallback = downloadCallback;
    }

    @Override
    public final void run() {
        super.run();
        if (error != null) {
            return;
        }
        // The handler is given the download callback itself rather than this request, so it does
        // not see the ids or params.
        DeskBaseAPIRepository.networkInterface.downloadTicketCommentAttachment(ticketId, commentId, attachmentId, params, context).enqueue(new AttachmentDownloadHandler(downloadCallback));
    }
}
