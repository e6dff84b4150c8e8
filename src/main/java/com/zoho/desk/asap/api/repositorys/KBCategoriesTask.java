/*
 * Fetches the root knowledge-base categories after the inherited setup in super.run(). The
 * KBCategoriesHandler keeps this task so it can reach kbCategoriesCallback.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class KBCategoriesTask extends BaseApiRequest {
    public final ZDPortalCallback.KBCategoriesCallback kbCategoriesCallback;

    public KBCategoriesTask(ArticleRepository repository, HashMap<String, String> params, ZDPortalCallback callback, ZDPortalCallback.KBCategoriesCallback kbCategoriesCallback) {
        super(repository, params, callback);
        this.kbCategoriesCallback = kbCategoriesCallback;
    }

    @Override
    public void run() {
        super.run();
        // If super.run() left an error, the method returns silently and no request is queued.
        if (error != null) {
            /* Error raised */
            return;
        }
        KBCategoriesHandler rootCategoriesHandler = new KBCategoriesHandler(this);
        DeskBaseAPIRepository.networkInterface.getKRootCategories(params, context).enqueue(rootCategoriesHandler);
    }
}
