/*
 * Fetches the community's top contributors. run() lets the base request prepare and stops on an
 * error; otherwise it enqueues the contributors call with the inherited params and context, with a
 * UsersHandler wrapping this request.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class TopContributorsRequest extends BaseApiRequest {
    public final ZDPortalCallback.UsersCallback callback;

    public TopContributorsRequest(CommunityRepository communityRepository, HashMap<String, String> parametersMap, ZDPortalCallback portalCallback, ZDPortalCallback.UsersCallback callback) {
        super(communityRepository, parametersMap, portalCallback);
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        // The contributors call only goes out if super.run() left no error.
        if (error != null) {
            return;
        }
        DeskBaseAPIRepository.networkInterface.getTopContributors(params, context).enqueue(new UsersHandler(this));
    }
}
