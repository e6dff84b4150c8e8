/*
 * Shows a delete-attachment confirmation alert when the remove icon of a loaded attachment row is
 * clicked; a ConfirmDeleteListener holding this listener and the clicked view handles the answer.
 */
package com.zoho.desk.asap.common.activities;

import android.view.View;

import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.R;


final class AttachmentDeleteListener implements View.OnClickListener {
  final DeskAddEditBaseActivity owner;
  final View itemView;

  AttachmentDeleteListener(DeskAddEditBaseActivity owner, View itemView) {
    this.owner = owner;
    this.itemView = itemView;
  }

  @Override
  public final void onClick(View view) {
    DeskCommonUtil.getAlertDialog(owner,owner.getString(R.string.DeskPortal_Label_delete_attachment_alert_msg) , new ConfirmDeleteListener(this, view)).create().show();
  }
}
