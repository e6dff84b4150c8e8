/*
 * Reports the end of a topic move to the MoveTopicRequest's callback: onException on error, and
 * onTopicMoved with no arguments on success.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;

import okhttp3.ResponseBody;

import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class TopicMoveHandler extends RetrofitResponseCallback<ResponseBody> {
    public final MoveTopicRequest request;

    public TopicMoveHandler(MoveTopicRequest request) {
        this.request = request;
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        request.callback.onException(exception);
    }

    /**
     * The response body is ignored; only success is signalled.
     */
    @Override
    public final void onSuccess(ResponseBody response) {
        request.callback.onTopicMoved();
    }


}
