/*
 * Routes a top-contributors reply to the TopContributorsRequest's callback: exceptions go to
 * onException and the ASAPUsersList goes to onUsersDownloaded.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPUsersList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class UsersHandler extends RetrofitResponseCallback<ASAPUsersList> {
    public final TopContributorsRequest request;

    public UsersHandler(TopContributorsRequest request) {
        this.request = request;
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        request.callback.onException(exception);
    }

    /**
     * The list is passed on as received, with no sorting or trimming here.
     */
    @Override
    public final void onSuccess(ASAPUsersList response) {
        request.callback.onUsersDownloaded(response);
    }


}
