/*
 * Deletes a community attachment by its id. run() first completes the inherited setup in
 * super.run(), then enqueues the delete call with the shared params and context.
 * AttachmentDeleteResponseHandler gets the response and holds this task as its parent.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class AttachmentDeleteTask extends BaseApiRequest {
    public final String attachmentId;
    public final ZDPortalCallback.AttachmentDeleteCallback deleteCallback;

    public AttachmentDeleteTask(CommunityRepository repository, HashMap<String, String> params, ZDPortalCallback callback, String attachmentId, ZDPortalCallback.AttachmentDeleteCallback deleteCallback) {
        super(repository, params, callback);
        this.attachmentId = attachmentId;
        this.deleteCallback = deleteCallback;
    }

    @Override
    public void run() {
        super.run();
        // If super.run() left an error set, the task ends here and no network call is made.
        if (error != null) {
            /* Error raised */
            return;
        }
        DeskBaseAPIRepository.networkInterface.deleteCommunityAttachment(attachmentId, params, context).enqueue(new AttachmentDeleteResponseHandler(this));
    }
}
