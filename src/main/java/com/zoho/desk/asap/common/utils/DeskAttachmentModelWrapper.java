package com.zoho.desk.asap.common.utils;

import com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse;

/**
 * An upload's result, with the index of the attachment row it was started for.
 */
public class DeskAttachmentModelWrapper extends DeskModelWrapper<ASAPAttachmentUploadResponse> {
    private int attachIndex;

    public int getAttachIndex() {
        return attachIndex;
    }

    public void setAttachIndex(int attachIndex) {
        this.attachIndex = attachIndex;
    }
}
