/*
 * Routes a category-followers reply to the CategoryFollowersRequest held in parent. Success casts
 * the result to ASAPUsersList for usersCallback.onUsersDownloaded, and a failure goes to
 * usersCallback.onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPUsersList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class UsersListResponseHandler extends RetrofitResponseCallback {

    public final CategoryFollowersRequest parent;

    public UsersListResponseHandler(CategoryFollowersRequest request) {
        this.parent = request;
    }

    @Override
    public final void onSuccess(Object result) {
        // The cast assumes an ASAPUsersList; any other result type throws here.
        ASAPUsersList response = (ASAPUsersList) result;
        parent.usersCallback.onUsersDownloaded(response);
    }

    @Override
    public final void onRequestError(ZDPortalException e) {
        parent.usersCallback.onException(e);
    }

}
