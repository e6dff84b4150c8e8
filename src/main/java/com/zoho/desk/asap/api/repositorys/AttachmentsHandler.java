/*
 * Delivers the article-attachments reply to the callback field of the ArticleAttachmentsRequest it
 * holds. It calls onException on failure and onAttachmentsDownloaded with the ASAPAttachmentsList
 * on success.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPAttachmentsList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class AttachmentsHandler extends RetrofitResponseCallback<ASAPAttachmentsList> {
    public final ArticleAttachmentsRequest request;

    public AttachmentsHandler(ArticleAttachmentsRequest request) {
        this.request = request;
    }

    /**
     * Each outcome method makes one call on that same callback.
     */
    @Override
    public final void onRequestError(ZDPortalException exception) {
        request.callback.onException(exception);
    }

    @Override
    public final void onSuccess(ASAPAttachmentsList response) {
        request.callback.onAttachmentsDownloaded(response);
    }


}
