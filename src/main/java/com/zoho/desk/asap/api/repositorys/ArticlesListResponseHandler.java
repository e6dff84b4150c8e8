package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.KBArticlesList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

/**
 * Serves RelatedArticlesRequest2. Its callback receives the KBArticlesList or the exception.
 */
public final class ArticlesListResponseHandler extends RetrofitResponseCallback {

    public final RelatedArticlesRequest2 parent;

    public ArticlesListResponseHandler(RelatedArticlesRequest2 holder) {
        this.parent = holder;
    }

    @Override
    public final void onSuccess(Object result) {
        // Any other result type throws ClassCastException.
        KBArticlesList response = (KBArticlesList) result;
        parent.callback.onArticlesDownloaded(response);
    }

    @Override
    public final void onRequestError(ZDPortalException e) {
        parent.callback.onException(e);
    }
}
