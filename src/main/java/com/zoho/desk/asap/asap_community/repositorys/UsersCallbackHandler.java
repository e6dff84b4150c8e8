/*
 * On a users download, stores the list on the repository with setMyFollowingUsers and then calls
 * the no-argument success function. On failure, the error function receives Boolean.FALSE instead
 * of the exception.
 */
package com.zoho.desk.asap.asap_community.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPUsersList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class UsersCallbackHandler implements ZDPortalCallback.UsersCallback {

    public final CommunityAPIRepo $repository;
    public final Function1 $onErrorCallback;
    public final Function0 $onSuccessCallback;

    public UsersCallbackHandler(Function1 $onErrorCallback, CommunityAPIRepo $repository, Function0 $onSuccessCallback) {
        this.$onErrorCallback = $onErrorCallback;
        this.$repository = $repository;
        this.$onSuccessCallback = $onSuccessCallback;
    }
    @Override
    public void onException(ZDPortalException e) {
        // The exception itself is not passed on, so callers learn only that the request failed.
        $onErrorCallback.invoke(Boolean.FALSE);
    }

    @Override
    public void onUsersDownloaded(ASAPUsersList usersList) {
        // The list is stored before the success call, so the success function can read the new
        // list from the repository.
        $repository.setMyFollowingUsers(usersList);
        $onSuccessCallback.invoke();
    }
}
