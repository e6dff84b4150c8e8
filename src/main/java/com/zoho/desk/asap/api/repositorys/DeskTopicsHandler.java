/*
 * Delivers the DeskTopicsList fetched for a DraftListRequest through the request callback's
 * onCommunityTopicsDownloaded, the same method CommunityTopicsHandler2 uses. Failures are routed
 * to onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.DeskTopicsList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class DeskTopicsHandler extends RetrofitResponseCallback<DeskTopicsList> {

    public final DraftListRequest parent;

    public DeskTopicsHandler(DraftListRequest parent) {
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
