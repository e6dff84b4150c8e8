/*
 * Forwards a community-categories reply to the CommunityCategoriesHolder it was built with. A
 * successful result is cast to CommunityCategoriesList and passed to
 * categoriesCallback.onCommunityCategoriesDownloaded, and any request error is given to the same
 * callback's onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityCategoriesList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class CommunityCategoriesResponseHandler extends RetrofitResponseCallback {

    public final CommunityCategoriesHolder parent;

    public CommunityCategoriesResponseHandler(CommunityCategoriesHolder holder) {
        this.parent = holder;
    }

    @Override
    public final void onSuccess(Object result) {
        // The cast relies on the call being typed to return a CommunityCategoriesList; a different
        // type would fail here before any callback fires.
        CommunityCategoriesList response = (CommunityCategoriesList) result;
        parent.categoriesCallback.onCommunityCategoriesDownloaded(response);
    }

    @Override
    public final void onRequestError(ZDPortalException e) {
        parent.categoriesCallback.onException(e);
    }
}
