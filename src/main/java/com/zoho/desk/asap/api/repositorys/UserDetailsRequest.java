/*
 * Fetches details of one user by id. run relies on BaseApiRequest.run for params and offline or
 * pending errors, and without an error enqueues the call with a UserDownloadHandler built on this
 * request.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class UserDetailsRequest extends BaseApiRequest {

    public final String userId;
    public final ZDPortalCallback.CommunityUserCallback userCallback;

    public UserDetailsRequest(final PortalRepository repository, final HashMap extraParams, final ZDPortalCallback callback, final String userId, final ZDPortalCallback.CommunityUserCallback userCallback) {
        super(repository, extraParams, callback);
        this.userId = userId;
        this.userCallback = userCallback;
    }

    @Override
    public final void run() {
        super.run();

        // Return after an error reported by super.run.
        if (this.error != null) {
            return;
        }

        DeskBaseAPIRepository.networkInterface.getUserDetails(userId, params, context).enqueue(new UserDownloadHandler(this));

    }
}
