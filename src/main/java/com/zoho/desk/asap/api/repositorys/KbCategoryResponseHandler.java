/*
 * Delivers a knowledge-base category fetched by permalink to the GetKBCategoryWithPermalinkTask
 * held in parent. Success casts the result to KBCategory for
 * categoryCallback.onKBCategoryDownloaded; failure forwards the exception to
 * categoryCallback.onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.KBCategory;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class KbCategoryResponseHandler extends RetrofitResponseCallback {

    public final GetKBCategoryWithPermalinkTask parent;

    public KbCategoryResponseHandler(GetKBCategoryWithPermalinkTask holder) {
        this.parent = holder;
    }

    @Override
    public final void onSuccess(Object result) {
        // The cast expects a KBCategory; any other result type throws here before the callback
        // runs.
        KBCategory response = (KBCategory) result;
        parent.categoryCallback.onKBCategoryDownloaded(response);
    }

    @Override
    public final void onRequestError(ZDPortalException e) {
        parent.categoryCallback.onException(e);
    }
}
