/*
 * Delivers a category response for its KBCategoriesTreeTask owner to categoryCallback: onException
 * on error, onKBCategoryDownloaded with the result cast to KBCategory on success.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.KBCategory;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class KBCategoryHandler extends RetrofitResponseCallback {
    public final KBCategoriesTreeTask owner;

    @Override
    public final void onRequestError(final ZDPortalException exception) {
        owner.categoryCallback.onException(exception);
    }

    @Override
    public final void onSuccess(Object result) {
        // A result of another type fails this cast with ClassCastException.
        final KBCategory category = (KBCategory)result;
        owner.categoryCallback.onKBCategoryDownloaded(category);
    }

    public KBCategoryHandler(final KBCategoriesTreeTask owner) {
        super();
        this.owner = owner;
    }
}
