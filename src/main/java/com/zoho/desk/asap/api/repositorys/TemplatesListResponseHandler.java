/*
 * Hands a templates-list reply to the GetTemplatesListRequest kept in parent. On success the
 * result goes as a raw ArrayList to templatesListCallback.onTemplatesListDownloaded; on failure
 * the exception goes to templatesListCallback.onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

import java.util.ArrayList;

public final class TemplatesListResponseHandler extends RetrofitResponseCallback {

    public final GetTemplatesListRequest parent;

    public TemplatesListResponseHandler(GetTemplatesListRequest request) {
        this.parent = request;
    }

    @Override
    public final void onSuccess(Object result) {
        // The raw cast checks only that the result is an ArrayList, not what its elements are.
        ArrayList response = (ArrayList) result;
        parent.templatesListCallback.onTemplatesListDownloaded(response);
    }

    @Override
    public final void onRequestError(ZDPortalException e) {
        parent.templatesListCallback.onException(e);
    }
}
