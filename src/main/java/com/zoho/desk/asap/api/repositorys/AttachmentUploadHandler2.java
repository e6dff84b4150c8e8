/*
 * Relays the outcome of an attachment upload call to the uploadCallback held by its
 * NoOpExceptionHandler owner: failures go to onException, successes to onAttachmentUploaded.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class AttachmentUploadHandler2 extends RetrofitResponseCallback {
    public final NoOpExceptionHandler owner;

    @Override
    public final void onRequestError(final ZDPortalException exception) {
        owner.uploadCallback.onException(exception);
    }

    @Override
    public final void onSuccess(Object result) {
        // The result is cast to ASAPAttachmentUploadResponse, so a result of any other type throws
        // ClassCastException here.
        final ASAPAttachmentUploadResponse response = (ASAPAttachmentUploadResponse)result;
        owner.uploadCallback.onAttachmentUploaded(response);
    }

    public AttachmentUploadHandler2(final NoOpExceptionHandler owner) {
        super();
        this.owner = owner;
    }
}
