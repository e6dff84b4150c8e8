/*
 * Fetches articles related to one community topic: after the base run, topicId and params go to
 * getRelatedArticlesWithTopicId, and RelatedArticlesCallHandler delivers the results through
 * articlesCallback.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class RelatedArticlesRequest extends BaseApiRequest {

    public final String topicId;

    public final ZDPortalCallback.ArticlesCallback articlesCallback;

    public RelatedArticlesRequest(CommunityRepository self, HashMap params, ZDPortalCallback callback, String topicId, ZDPortalCallback.ArticlesCallback articlesCallback) {
        super(self, params, callback);
        this.topicId = topicId;

        this.articlesCallback = articlesCallback;
    }

    @Override
    public final void run() {
        super.run();
        // Any error from the base run stops the request before the call is made.
        if(error != null) {
            return;
        }

        DeskBaseAPIRepository.networkInterface.getRelatedArticlesWithTopicId(topicId, params, context).enqueue(new RelatedArticlesCallHandler(this));
    }

}
