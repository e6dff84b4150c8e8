/*
 * Fetches the attachments of one knowledge-base article as a queued network job. run() first lets
 * the base request prepare itself and stops if that left an error. Otherwise it enqueues the
 * attachments call with the article and parent ids and the inherited params and context, and an
 * AttachmentsHandler built around this request takes the reply.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class ArticleAttachmentsRequest extends BaseApiRequest {
    public final String articleId;
    public final String parentId;
    public final ZDPortalCallback.AttachmentsCallback callback;

    public ArticleAttachmentsRequest(ArticleRepository articleRepository, HashMap<String, String> parametersMap, ZDPortalCallback portalCallback, String articleId, String parentId, ZDPortalCallback.AttachmentsCallback callback) {
        super(articleRepository, parametersMap, portalCallback);
        this.articleId = articleId;
        this.parentId = parentId;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        // The inherited error is read only after super.run() has finished; if it is non-null, the
        // job ends here with no network call and no callback invoked.
        if (error != null) {
            return;
        }
        DeskBaseAPIRepository.networkInterface.getArticleAttachments(articleId, parentId, params, context).enqueue(new AttachmentsHandler(this));
    }
}
