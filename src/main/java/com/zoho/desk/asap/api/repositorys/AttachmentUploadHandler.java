/*
 * Finishes an attachment upload by routing the reply to the uploadCallback of its
 * UploadAttachmentTask. An exception goes to onException, and the parsed
 * ASAPAttachmentUploadResponse goes to onAttachmentUploaded.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class AttachmentUploadHandler extends RetrofitResponseCallback<ASAPAttachmentUploadResponse> {
    public final UploadAttachmentTask request;

    public AttachmentUploadHandler(UploadAttachmentTask request) {
        this.request = request;
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        request.uploadCallback.onException(exception);
    }

    /**
     * The response is passed on without being read here.
     */
    @Override
    public final void onSuccess(ASAPAttachmentUploadResponse response) {
        request.uploadCallback.onAttachmentUploaded(response);
    }


}
