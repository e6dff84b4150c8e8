/*
 * Downloads an attachment from a community topic comment, identified by topic, comment and
 * attachment ids. After the base run, it enqueues the download and passes the body to an
 * AttachmentDownloadHandler holding only the caller's callback, which receives either the stream
 * or the error.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class DownloadTopicAttachmentRequest extends BaseApiRequest {

    public final String topicId, commentId, attachmentId;
    public final ZDPortalCallback.DownloadAttachmentCallback callback;

    public DownloadTopicAttachmentRequest(CommunityRepository repository, HashMap<String, String> params, ZDPortalCallback zdPortalCallback, String topicId, String commentId, String attachmentId, ZDPortalCallback.DownloadAttachmentCallback callback) {
        super(repository, params, zdPortalCallback);
        this.topicId = topicId;
        this.commentId = commentId;
        this.attachmentId = attachmentId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        super.run();
        // Returns before the network call when the request already carries an error.
        if (error!=null)
            return;

        DeskBaseAPIRepository.networkInterface.downloadTopicCommentAttachment(topicId, commentId, attachmentId, params, context).enqueue(new AttachmentDownloadHandler(callback));
    }
}
