/*
 * Forwards a DeskTopicsList fetched for a FollowedTopicsRequest to that request's callback through
 * onCommunityTopicsDownloaded. A ZDPortalException goes to onException. The whole list object is
 * passed, not unwrapped.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.DeskTopicsList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class CommunityTopicsHandler2 extends RetrofitResponseCallback<DeskTopicsList> {

    public final FollowedTopicsRequest parent;

    public CommunityTopicsHandler2(FollowedTopicsRequest parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(DeskTopicsList response) {
        parent.callback.onCommunityTopicsDownloaded(response);
    }

    @Override
    public void onRequestError(ZDPortalException error) {
        parent.callback.onException(error);
    }

}
