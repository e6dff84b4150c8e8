/*
 * Fetches one community category with getCommunityCategoryWithPermalink, passing only params and
 * context. After the base run, CommunityCategoryHandler reports the result through
 * categoryCallback.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class CommunityCategoryRequest extends BaseApiRequest {
    public final ZDPortalCallback.CommunityCategoryCallback categoryCallback;

    public CommunityCategoryRequest(CommunityRepository self, HashMap params, ZDPortalCallback callback, ZDPortalCallback.CommunityCategoryCallback categoryCallback) {
        super(self, params, callback);
        this.categoryCallback = categoryCallback;
    }

    @Override
    public final void run() {
        super.run();
        // The base run's error ends this run before the call is made.
        if (error != null) {
            return;
        }

        DeskBaseAPIRepository.networkInterface.getCommunityCategoryWithPermalink(params, context).enqueue(new CommunityCategoryHandler(this));
    }
}
