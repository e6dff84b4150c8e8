/*
 * Shows a delete confirmation alert, through the owner of the AttachmentUploadRunnable, when a
 * newly uploaded row's remove icon is clicked; an UploadConfirmDeleteListener built from this
 * listener handles the answer.
 */
package com.zoho.desk.asap.common.activities;

import android.view.View;

import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.R;


final class UploadAttachmentDeleteListener implements View.OnClickListener {
  final AttachmentUploadRunnable runnable;
  final View view;

  UploadAttachmentDeleteListener(AttachmentUploadRunnable runnable, View view) {
    this.runnable = runnable;
    this.view = view;
  }

  @Override
  public final void onClick(View v) {
    DeskCommonUtil.getAlertDialog(runnable.owner, runnable.owner.getString(R.string.DeskPortal_Label_delete_attachment_alert_msg),
        new UploadConfirmDeleteListener(this)).create().show();
  }
}
