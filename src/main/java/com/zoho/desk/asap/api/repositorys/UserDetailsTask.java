/*
 * Fetches profile details after the inherited setup in super.run(). The call is enqueued with
 * ProfileDetailsHandler, which reaches userDetailsCallback through this task. The constructor
 * passes null as params to the base class.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;

public final class UserDetailsTask extends BaseApiRequest {

    public final ZDPortalCallback.UserDetailsCallback userDetailsCallback;

    public UserDetailsTask(DeskBaseAPIRepository repository, ZDPortalCallback callback, ZDPortalCallback.UserDetailsCallback userDetailsCallback) {
        super(repository, null, callback);
        this.userDetailsCallback = userDetailsCallback;
    }

    @Override
    public void run() {
        super.run();
        // A setup error is logged through checkAndLogMessage, and the request is skipped.
        if (error != null) {
            /* Error raised */
            ZohoDeskPortalSDK.Logger.checkAndLogMessage(error.getErrorMsg());
            return;
        }
        DeskBaseAPIRepository.networkInterface.getProfileDetails(params, context).enqueue(new ProfileDetailsHandler(this));
    }
}
