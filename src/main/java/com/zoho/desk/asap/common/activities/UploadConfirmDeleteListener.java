package com.zoho.desk.asap.common.activities;

import android.content.DialogInterface;

/**
 * OK on the delete alert of a file still uploading: drops its pending entry (keyed by the row's
 * tag) and its row, and stops counting it as pending.
 */
final class UploadConfirmDeleteListener implements DialogInterface.OnClickListener {
    final UploadAttachmentDeleteListener listener;

    UploadConfirmDeleteListener(UploadAttachmentDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DeskAddEditBaseActivity owner = listener.runnable.owner;
        owner.attachmentListTobeUploaded.remove(listener.view.getTag());
        owner.attachmentsLinearLayout.removeView(listener.view);
        owner.attachmentCount--;
        owner.attachmentListModified();
    }
}
