/*
 * Routes a most-discussed-topics reply back to the MostDiscussedTopicsRequest that created this
 * handler. Success casts the result to a DeskTopicsList for
 * topicsCallback.onCommunityTopicsDownloaded; failure hands the exception to
 * topicsCallback.onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.DeskTopicsList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class CommunityTopicsResponseHandler extends RetrofitResponseCallback {

    public final MostDiscussedTopicsRequest parent;

    public CommunityTopicsResponseHandler(MostDiscussedTopicsRequest request) {
        this.parent = request;
    }

    @Override
    public final void onSuccess(Object result) {
        // The call behind this handler must produce a DeskTopicsList; otherwise this cast throws
        // before the callback is reached.
        DeskTopicsList response = (DeskTopicsList) result;
        parent.topicsCallback.onCommunityTopicsDownloaded(response);
    }

    @Override
    public final void onRequestError(ZDPortalException e) {
        parent.topicsCallback.onException(e);
    }
}
