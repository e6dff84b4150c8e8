/*
 * Reports a topic deletion to the deleteTopicCallback of the DeleteTopicRequest.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

import okhttp3.ResponseBody;

public final class TopicDeleteHandler extends RetrofitResponseCallback<ResponseBody> {

    public final DeleteTopicRequest parent;

    public TopicDeleteHandler(DeleteTopicRequest parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(ResponseBody response) {
        // The raw response body is not read. Any successful response simply triggers
        // onTopicDeleted with no arguments.
        parent.deleteTopicCallback.onTopicDeleted();
    }

    @Override
    public void onRequestError(ZDPortalException error) {
        parent.deleteTopicCallback.onException(error);
    }
}
