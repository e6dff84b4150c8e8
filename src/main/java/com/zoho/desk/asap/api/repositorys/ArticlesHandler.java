/*
 * Relays the result of an articles download back to the ArticlesRequest that created this handler.
 * A parsed KBArticlesList goes to that request's callback, and a ZDPortalException goes to the
 * same callback's onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.KBArticlesList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class ArticlesHandler extends RetrofitResponseCallback<KBArticlesList> {

    public final ArticlesRequest parent;

    public ArticlesHandler(ArticlesRequest parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(KBArticlesList response) {
        parent.callback.onArticlesDownloaded(response);
    }

    @Override
    public void onRequestError(ZDPortalException error) {
        parent.callback.onException(error);
    }
}
