/*
 * Forwards the result of posting article feedback to the feedbackCallback of its
 * ArticleFeedbackTask owner: an error goes to onException, and success to onFeedbackPosted.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

import okhttp3.ResponseBody;

public final class FeedbackPostHandler extends RetrofitResponseCallback {
    public final ArticleFeedbackTask owner;

    @Override
    public final void onRequestError(final ZDPortalException exception) {
        owner.feedbackCallback.onException(exception);
    }

    @Override
    public final void onSuccess(Object result) {
        // onFeedbackPosted takes no argument, so the response body is not passed on.
        final ResponseBody body = (ResponseBody)result;
        owner.feedbackCallback.onFeedbackPosted();
    }

    public FeedbackPostHandler(final ArticleFeedbackTask owner) {
        super();
        this.owner = owner;
    }
}
