/*
 * Reports an attachment deletion to the request's deleteCallback. A successful response triggers
 * onAttachmentDeleted without its body being read, and a ZDPortalException goes to onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

import okhttp3.ResponseBody;

public final class AttachmentDeleteHandler extends RetrofitResponseCallback<ResponseBody> {

    public final AttachmentDeleteRequest request;

    public AttachmentDeleteHandler(AttachmentDeleteRequest request) {
        this.request = request;
    }

    @Override
    public final void onSuccess(ResponseBody responseBody) {
        request.deleteCallback.onAttachmentDeleted();
    }

    @Override
    public final void onRequestError(ZDPortalException throwable) {
        request.deleteCallback.onException(throwable);
    }
}
