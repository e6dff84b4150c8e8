/*
 * Relays a users list response to the usersCallback of its GetMyFollowedUsersRequest owner:
 * onException on error, onUsersDownloaded with the result cast to ASAPUsersList on success.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPUsersList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class UsersHandler2 extends RetrofitResponseCallback {
    public final GetMyFollowedUsersRequest owner;

    @Override
    public final void onRequestError(final ZDPortalException exception) {
        owner.usersCallback.onException(exception);
    }

    @Override
    public final void onSuccess(Object result) {
        // A result of another type throws ClassCastException here.
        final ASAPUsersList users = (ASAPUsersList)result;
        owner.usersCallback.onUsersDownloaded(users);
    }

    public UsersHandler2(final GetMyFollowedUsersRequest owner) {
        super();
        this.owner = owner;
    }
}
