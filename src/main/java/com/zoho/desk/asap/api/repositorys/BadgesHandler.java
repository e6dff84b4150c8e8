/*
 * Routes a user-badges reply to the badgesCallback of the UserBadgesTask it holds: errors go to
 * onException and the ASAPBadges result to onBadgesDownloaded.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPBadges;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class BadgesHandler extends RetrofitResponseCallback<ASAPBadges> {
    public final UserBadgesTask request;

    public BadgesHandler(UserBadgesTask request) {
        this.request = request;
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        request.badgesCallback.onException(exception);
    }

    /**
     * The badges object is passed through without being read here.
     */
    @Override
    public final void onSuccess(ASAPBadges response) {
        request.badgesCallback.onBadgesDownloaded(response);
    }


}
