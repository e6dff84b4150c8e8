/*
 * Completes a knowledge-base categories fetch by forwarding to the kbCategoriesCallback of its
 * KBCategoriesTask. Errors go to onException, and a success goes to onKBCategoriesDownloaded with
 * the KBCategoriesList.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.KBCategoriesList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class KBCategoriesHandler extends RetrofitResponseCallback<KBCategoriesList> {
    public final KBCategoriesTask request;

    public KBCategoriesHandler(KBCategoriesTask request) {
        this.request = request;
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        request.kbCategoriesCallback.onException(exception);
    }

    /**
     * The categories list is passed through without inspection.
     */
    @Override
    public final void onSuccess(KBCategoriesList response) {
        request.kbCategoriesCallback.onKBCategoriesDownloaded(response);
    }


}
