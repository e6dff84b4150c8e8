/*
 * Downloads one attachment of a community topic, identified by topicId and attachmentId, after the
 * base run, and skips the call if that run left an error set.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class TopicAttachmentDownloadRequest extends BaseApiRequest {

    public final String topicId;
    public final String attachmentId;
    public final ZDPortalCallback.DownloadAttachmentCallback downloadCallback;

    public TopicAttachmentDownloadRequest(CommunityRepository repository, HashMap<String, String> params, ZDPortalCallback callback, String topicId, String attachmentId, ZDPortalCallback.DownloadAttachmentCallback downloadCallback) {
        super(repository, params, callback);
        this.topicId = topicId;
        this.attachmentId = attachmentId;
        this.downloadCallback = downloadCallback;
    }

    @Override
    public final void run() {
        super.run();
        if (error != null) {
            return;
        }
        // AttachmentDownloadHandler is given downloadCallback directly rather than this request,
        // so the reply path does not see the ids.
        DeskBaseAPIRepository.networkInterface.downloadTopicAttachment(topicId, attachmentId, params, context).enqueue(new AttachmentDownloadHandler(downloadCallback));
    }
}
