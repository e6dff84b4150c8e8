/*
 * Hands a downloaded attachment to a DownloadAttachmentCallback as a stream over the response
 * body, and forwards request errors unchanged. Unlike the sibling handlers, it holds the callback
 * directly rather than a request.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

import java.io.InputStream;

import okhttp3.ResponseBody;

public final class AttachmentDownloadHandler extends RetrofitResponseCallback<ResponseBody> {

    public final ZDPortalCallback.DownloadAttachmentCallback callback;

    public AttachmentDownloadHandler(ZDPortalCallback.DownloadAttachmentCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(ResponseBody responseBody) {
        // Error 103 is reported for any exception raised while opening the stream, and also for
        // any exception thrown by the callback's own onAttachmentDownloaded.
        try {
            InputStream inputStream = responseBody.byteStream();
            callback.onAttachmentDownloaded(inputStream);

        } catch (Exception e) {
            callback.onException(new ZDPortalException(103, "Parse Exception"));
        }

    }

    @Override
    public final void onRequestError(ZDPortalException throwable) {
        callback.onException(throwable);
    }
}
