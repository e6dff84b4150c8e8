/*
 * Deletes one attachment by attachmentId: after the base run the delete call is queued, and
 * AttachmentDeleteHandler reports to deleteCallback through this request.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class AttachmentDeleteRequest extends BaseApiRequest {
    public final String attachmentId;
    public final ZDPortalCallback.AttachmentDeleteCallback deleteCallback;

    public AttachmentDeleteRequest(TicketRepository self, HashMap params, ZDPortalCallback callback, String attachmentId, ZDPortalCallback.AttachmentDeleteCallback deleteCallback) {
        super(self, params, callback);
        this.attachmentId = attachmentId;
        this.deleteCallback = deleteCallback;
    }

    @Override
    public final void run() {
        super.run();
        // A set error skips the network call entirely, so deleteCallback is not invoked from here.
        if (error != null) {
            return;
        }

        DeskBaseAPIRepository.networkInterface.deleteAttachment(attachmentId, params, context).enqueue(new AttachmentDeleteHandler(this));
    }
}
