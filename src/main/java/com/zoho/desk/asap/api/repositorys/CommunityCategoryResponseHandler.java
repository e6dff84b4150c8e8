/*
 * Delivers the outcome of a single community-category call to the CommunityCategoryTask held in
 * parent. The success path casts the result to CommunityCategory for
 * onCommunityCategoryDownloaded, and the failure path forwards the exception to onException on the
 * same categoryCallback.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityCategory;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class CommunityCategoryResponseHandler extends RetrofitResponseCallback {

    public final CommunityCategoryTask parent;

    public CommunityCategoryResponseHandler(CommunityCategoryTask request) {
        this.parent = request;
    }

    @Override
    public final void onSuccess(Object result) {
        // The cast expects exactly a CommunityCategory; any other result type throws here.
        CommunityCategory response = (CommunityCategory) result;
        parent.categoryCallback.onCommunityCategoryDownloaded(response);
    }

    @Override
    public final void onRequestError(ZDPortalException e) {
        parent.categoryCallback.onException(e);
    }
}
