/*
 * Fetches the list of community categories: after the base run, getCommunityCategoriesList is
 * queued with params and context, and CommunityCategoriesHandler reports through the
 * categoriesCallback held here.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class CommunityCategoriesRequest extends BaseApiRequest {
    public final ZDPortalCallback.CommunityCategoriesCallback categoriesCallback;

    public CommunityCategoriesRequest(CommunityRepository self, HashMap params, ZDPortalCallback callback, ZDPortalCallback.CommunityCategoriesCallback categoriesCallback) {
        super(self, params, callback);
        this.categoriesCallback = categoriesCallback;
    }

    @Override
    public final void run() {
        super.run();
        // An error left by the base run ends the request with no call queued.
        if (error != null) {
            return;
        }

        DeskBaseAPIRepository.networkInterface.getCommunityCategoriesList(params, context).enqueue(new CommunityCategoriesHandler(this));
    }
}
