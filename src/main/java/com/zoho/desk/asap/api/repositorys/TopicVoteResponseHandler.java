/*
 * Reports the outcome of a topic vote to the TopicVoteHolder held in parent. Success calls
 * voteCallback.onTopicVoted with no payload, and a failure passes the exception to
 * voteCallback.onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

import okhttp3.ResponseBody;

public final class TopicVoteResponseHandler extends RetrofitResponseCallback {

    public final TopicVoteHolder parent;

    public TopicVoteResponseHandler(TopicVoteHolder holder) {
        this.parent = holder;
    }

    @Override
    public final void onSuccess(Object result) {
        ResponseBody response = (ResponseBody) result;
        // The callback learns only that the vote succeeded; nothing from the response body is
        // passed to it.
        parent.voteCallback.onTopicVoted();
    }

    @Override
    public final void onRequestError(ZDPortalException e) {
        parent.voteCallback.onException(e);
    }
}
