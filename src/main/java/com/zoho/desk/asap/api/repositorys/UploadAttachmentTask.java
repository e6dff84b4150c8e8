package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.io.File;
import java.util.HashMap;

/**
 * Task that uploads one file as an attachment. The file goes to the superclass constructor, and
 * the upload body used in run is the inherited filePart field.
 */
public final class UploadAttachmentTask extends UploadAttachmentRequest {
    /**
     * Callback function for handling the completion or failure of the file upload operation.
     */
    public final ZDPortalCallback.UploadAttachmentCallback uploadCallback;

    /**
     * Constructs an UploadAttachmentTask for uploading a file as an attachment.
     *
     * @param repository        TicketRepository The repository that handles the API request for uploading attachments.
     * @param paramsHashMap     HashMap<String, String> containing parameters required for the API call.
     * @param callback          UploadAttachmentCallback A callback interface for handling the result of the upload task.
     * @param file              File The file to be uploaded as an attachment.
     * @param attachmentCallback UploadAttachmentCallback The callback function to be invoked after the file is uploaded.
     */
    public UploadAttachmentTask(TicketRepository repository, HashMap<String, String> paramsHashMap,
                         ZDPortalCallback.UploadAttachmentCallback callback, File file, ZDPortalCallback.UploadAttachmentCallback attachmentCallback) {
        super(repository, paramsHashMap, callback, file);
        uploadCallback = attachmentCallback;
    }

    /**
     * The base run must come first. With an error present, nothing is uploaded.
     */
    @Override
    public final void run() {
        super.run();
        if (error != null) {
            return;
        }
        // The handler receives this task and reads uploadCallback from it.
        DeskBaseAPIRepository.networkInterface.uploadAttachment(filePart, params, context).enqueue(new AttachmentUploadHandler(this));
    }
}
