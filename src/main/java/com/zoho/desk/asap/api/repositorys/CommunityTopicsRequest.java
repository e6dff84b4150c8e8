/*
 * Loads the community topics list using only the shared params and context string. run lets
 * BaseApiRequest.run build params and check network state, returns if an error was set, and
 * otherwise enqueues with a CommunityTopicsHandler holding this request.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class CommunityTopicsRequest extends BaseApiRequest {

    public final ZDPortalCallback.CommunityTopicsCallback topicsCallback;

    public CommunityTopicsRequest(final CommunityRepository repository, final HashMap extraParams, final ZDPortalCallback callback, final ZDPortalCallback.CommunityTopicsCallback topicsCallback) {
        super(repository, extraParams, callback);
        this.topicsCallback = topicsCallback;
    }

    @Override
    public final void run() {
        super.run();

        if (this.error != null) {
            return;
        }

        DeskBaseAPIRepository.networkInterface.getTopicsList(params, context).enqueue(new CommunityTopicsHandler(this));
    }

}
