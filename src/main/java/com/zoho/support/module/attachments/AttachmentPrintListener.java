/*
 * Handles the button clicks of the print confirmation dialog that AttachmentGridAdapter shows for
 * a record with no valid local copy. A positive click starts a PRINT download using the adapter's
 * org id, a negative click dismisses the dialog, and a neutral click does nothing.
 */
package com.zoho.support.module.attachments;

import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AttachmentUtils;

import app.model5.RecordModel;

class AttachmentPrintListener implements ActionDialogFragment.DialogActionListener {

    final AttachmentGridAdapter adapter;
    final RecordModel attachment;
    final ActionDialogFragment dialog;

    AttachmentPrintListener(AttachmentGridAdapter a, RecordModel r, ActionDialogFragment d) {
        adapter = a;
        attachment = r;
        dialog = d;
    }

    @Override
    public void onPositiveClick(int id) {
        AttachmentUtils.instance.startDownload(attachment, AttachmentGridAdapter.orgIdOf(adapter), "PRINT");
    }

    @Override
    public void onNeutralClick(int id) {
    }

    @Override
    public void onOptionNegative(int id) {
        dialog.dismiss();
    }
}
