/*
 * Passes an updated user profile back to the UpdateUserDetailsRequest held in parent. Success
 * casts the result to DeskUserProfile for userDetailsCallback.onUserDetailsSuccess, and a failure
 * goes to userDetailsCallback.onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.DeskUserProfile;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class UserProfileResponseHandler extends RetrofitResponseCallback {

    public final UpdateUserDetailsRequest parent;

    public UserProfileResponseHandler(UpdateUserDetailsRequest request) {
        this.parent = request;
    }

    @Override
    public final void onSuccess(Object result) {
        // The cast requires a DeskUserProfile result; any other type throws before the callback
        // runs.
        DeskUserProfile response = (DeskUserProfile) result;
        parent.userDetailsCallback.onUserDetailsSuccess(response);
    }

    @Override
    public final void onRequestError(ZDPortalException e) {
        parent.userDetailsCallback.onException(e);
    }
}
