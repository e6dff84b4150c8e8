/*
 * Passes the ASAPCommunityUser downloaded for a UserDetailsRequest to its userCallback through
 * onUserDownloaded. A ZDPortalException goes to the same callback's onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPCommunityUser;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class UserDownloadHandler extends RetrofitResponseCallback<ASAPCommunityUser> {

    public final UserDetailsRequest parent;

    public UserDownloadHandler(UserDetailsRequest parent) {

        this.parent = parent;
    }

    @Override
    public void onSuccess(ASAPCommunityUser response) {
        parent.userCallback.onUserDownloaded(response);
    }

    @Override
    public void onRequestError(ZDPortalException error) {
        parent.userCallback.onException(error);

    }
}
