/*
 * Routes a topic-search reply to the callback of the SearchTopicsRequest it holds: a
 * ZDPortalException goes to onException and the DeskTopicsList to onCommunityTopicsDownloaded.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.DeskTopicsList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class CommunityTopicsHandler3 extends RetrofitResponseCallback<DeskTopicsList> {
    public final SearchTopicsRequest request;

    public CommunityTopicsHandler3(SearchTopicsRequest request) {
        this.request = request;
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        request.callback.onException(exception);
    }

    /**
     * The topics list is passed on without filtering here.
     */
    @Override
    public final void onSuccess(DeskTopicsList response) {
        request.callback.onCommunityTopicsDownloaded(response);
    }


}
