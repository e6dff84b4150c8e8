/*
 * Routes a community topics response to the CommunityTopicsRequest's topicsCallback. The parsed
 * DeskTopicsList goes to onCommunityTopicsDownloaded, and a ZDPortalException goes to onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.DeskTopicsList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class CommunityTopicsHandler extends RetrofitResponseCallback<DeskTopicsList> {

    /**
     * The originating request, kept so both outcomes reach its topicsCallback.
     */
    public final CommunityTopicsRequest request;

    public CommunityTopicsHandler(CommunityTopicsRequest request) {
        this.request = request;
    }

    @Override
    public final void onSuccess(DeskTopicsList communityTopicsList) {
        request.topicsCallback.onCommunityTopicsDownloaded(communityTopicsList);
    }

    @Override
    public final void onRequestError(ZDPortalException throwable) {
        request.topicsCallback.onException(throwable);
    }
}
