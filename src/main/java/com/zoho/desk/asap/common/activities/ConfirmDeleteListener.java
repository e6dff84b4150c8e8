package com.zoho.desk.asap.common.activities;

import android.content.DialogInterface;
import android.view.View;

/**
 * OK on the delete alert of an uploaded attachment: drops it (keyed by the remove button's tag)
 * and its row.
 */
final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final AttachmentDeleteListener listener;
    final View removeButton;

    ConfirmDeleteListener(AttachmentDeleteListener listener, View removeButton) {
        this.listener = listener;
        this.removeButton = removeButton;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DeskAddEditBaseActivity owner = listener.owner;
        owner.attachmentList.remove(removeButton.getTag());
        owner.attachmentsLinearLayout.removeView(listener.itemView);
        owner.attachmentListModified();
    }
}
