/*
 * Relays the result of an attachment-delete call to the owning AttachmentDeleteTask's
 * deleteCallback. A success is reported through onAttachmentDeleted with no payload, while a
 * failure passes the ZDPortalException through as it came.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

import okhttp3.ResponseBody;

public final class AttachmentDeleteResponseHandler extends RetrofitResponseCallback {

    public final AttachmentDeleteTask parent;

    public AttachmentDeleteResponseHandler(AttachmentDeleteTask task) {
        this.parent = task;
    }

    @Override
    public final void onSuccess(Object result) {
        ResponseBody response = (ResponseBody) result;
        parent.deleteCallback.onAttachmentDeleted();
    }

    @Override
    public final void onRequestError(ZDPortalException e) {
        // Errors go to the same callback object as successes, so the task's deleteCallback must be
        // non-null for either path.
        parent.deleteCallback.onException(e);
    }
}
