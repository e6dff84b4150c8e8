/*
 * Hands a ticket-attachments reply to the TicketAttachmentsRequest that issued it. On success the
 * result is cast to the attachments list and given to attachmentsCallback.onAttachmentsDownloaded;
 * on failure the exception goes to that same callback's onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPAttachmentsList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class AttachmentsListResponseHandler extends RetrofitResponseCallback {

    public final TicketAttachmentsRequest parent;

    public AttachmentsListResponseHandler(TicketAttachmentsRequest request) {
        this.parent = request;
    }

    @Override
    public final void onSuccess(Object result) {
        // The cast requires the network call to have produced an ASAPAttachmentsList, or a
        // ClassCastException is thrown instead of a callback.
        ASAPAttachmentsList response = (ASAPAttachmentsList) result;
        parent.attachmentsCallback.onAttachmentsDownloaded(response);
    }

    @Override
    public final void onRequestError(ZDPortalException e) {
        parent.attachmentsCallback.onException(e);
    }
}
