/*
 * Relays a follow call's outcome to the followCallback held by its CloseAccountHandler owner:
 * errors go to onException and success to onFollowSuccess.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

import okhttp3.ResponseBody;

public final class FollowHandler extends RetrofitResponseCallback {
    public final CloseAccountHandler owner;

    @Override
    public final void onRequestError(final ZDPortalException exception) {
        owner.followCallback.onException(exception);
    }

    @Override
    public final void onSuccess(Object result) {
        // The body is cast, but onFollowSuccess takes no argument and receives none of its
        // content.
        final ResponseBody body = (ResponseBody)result;
        owner.followCallback.onFollowSuccess();
    }

    public FollowHandler(final CloseAccountHandler owner) {
        super();
        this.owner = owner;
    }
}
