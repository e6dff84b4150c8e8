/*
 * Passes the outcome of a community categories download to the categoriesCallback of its
 * CommunityCategoriesRequest owner: a request error goes to onException and a successful result,
 * cast to CommunityCategoriesList, to onCommunityCategoriesDownloaded.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityCategoriesList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class CommunityCategoriesHandler extends RetrofitResponseCallback {
    public final CommunityCategoriesRequest owner;

    @Override
    public final void onRequestError(final ZDPortalException exception) {
        owner.categoriesCallback.onException(exception);
    }

    @Override
    public final void onSuccess(Object result) {
        // A result that is not a CommunityCategoriesList makes this cast throw ClassCastException
        // instead of reaching the callback.
        final CommunityCategoriesList list = (CommunityCategoriesList)result;
        owner.categoriesCallback.onCommunityCategoriesDownloaded(list);
    }

    public CommunityCategoriesHandler(final CommunityCategoriesRequest owner) {
        super();
        this.owner = owner;
    }
}
