/*
 * Fetches the user's community drafts. run() lets the base request prepare, returns early on an
 * error, and otherwise enqueues the draft-list call with the inherited params and context. The
 * reply goes to a DeskTopicsHandler wrapping this request, which receives it as a topics callback.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class DraftListRequest extends BaseApiRequest {
    public final ZDPortalCallback.CommunityTopicsCallback callback;

    public DraftListRequest(CommunityRepository communityRepository, HashMap<String, String> parametersMap, ZDPortalCallback portalCallback, ZDPortalCallback.CommunityTopicsCallback callback) {
        super(communityRepository, parametersMap, portalCallback);
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        // No draft request is sent if the base preparation left an error.
        if (error != null) {
            return;
        }
        DeskBaseAPIRepository.networkInterface.getDraftList(params, context).enqueue(new DeskTopicsHandler(this));
    }
}
