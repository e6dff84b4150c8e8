/*
 * Relays a community trends response to the trendCallback of its CustomerListViewModel owner: an
 * error reaches onException, and a result cast to CommunityTrendsList reaches
 * onTopicCommentTrendDownloaded.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityTrendsList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class CommunityTrendsHandler extends RetrofitResponseCallback {
    public final CustomerListViewModel owner;

    @Override
    public final void onRequestError(final ZDPortalException exception) {
        owner.trendCallback.onException(exception);
    }

    @Override
    public final void onSuccess(Object result) {
        // Any other result type throws ClassCastException at this cast.
        final CommunityTrendsList trends = (CommunityTrendsList)result;
        owner.trendCallback.onTopicCommentTrendDownloaded(trends);
    }

    public CommunityTrendsHandler(final CustomerListViewModel owner) {
        super();
        this.owner = owner;
    }
}
