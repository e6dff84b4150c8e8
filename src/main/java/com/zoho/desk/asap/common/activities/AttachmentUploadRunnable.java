/*
 * Adds one picked file to the owning activity's attachment area and starts its upload, or shows a
 * size error instead. For an accepted file it inflates a row, fills in the name, icon and readable
 * size, records a placeholder response under the next to-be-uploaded index, notifies the activity
 * and hands the row to the activity's uploadAttachments. The runnable changes the activity's
 * shared maps, counters and views, so it has to run on the UI thread, which checkAndAddAttachments
 * arranges with runOnUiThread.
 */
package com.zoho.desk.asap.common.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse;
import com.zoho.desk.asap.common.utils.AttachmentInfo;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.R;


final class AttachmentUploadRunnable implements Runnable {
  final DeskAddEditBaseActivity owner;
  final AttachmentInfo attachmentInfo;

  AttachmentUploadRunnable(DeskAddEditBaseActivity owner, AttachmentInfo attachmentInfo) {
    this.owner = owner;
    this.attachmentInfo = attachmentInfo;
  }

  @Override
  public final void run() {
    // Size is in decimal megabytes: 19,999,999 bytes gives 19.999999 and is accepted, while
    // 20,000,000 bytes gives 20.0 and gets the size error toast.
    double sizeInMb = ((double) attachmentInfo.size) / 1000000;
    if (sizeInMb < 20) {
      View rowView = owner.getLayoutInflater().inflate(R.layout.layout_upload_attachment_holder, owner.attachmentsLinearLayout, false);
      TextView attachmentName = rowView.findViewById(R.id.desk_Sdk_attachment_name);
      ImageView fileIcon = rowView.findViewById(R.id.desk_sdk_file_icon);
      TextView fileSize = rowView.findViewById(R.id.desk_sdk_file_size);
      ProgressBar uploadProgressBar = rowView.findViewById(R.id.desk_sdk_upload_progress);
      uploadProgressBar.setVisibility(View.VISIBLE);
      ImageView removeFile = rowView.findViewById(R.id.desk_sdk_remove_file);
      fileIcon.setImageResource(DeskCommonUtil.getAttachmentResource(attachmentInfo.name));
      attachmentName.setText(attachmentInfo.name);
      fileSize.setText(DeskCommonUtil.readableFileSize(attachmentInfo.size));
      // The row tag, the map key and the index passed to uploadAttachments all use the same value,
      // so the row and its entry stay linked.
      rowView.setTag(owner.tobeUploadAttachmentIndex);
      removeFile.setOnClickListener(new UploadAttachmentDeleteListener(this, rowView));
      // Counts uploads started from here; the send menu action is refused with a toast while this
      // is nonzero.
      owner.attachmentCount++;
      ASAPAttachmentUploadResponse attachmentUploadResponse = new ASAPAttachmentUploadResponse();
      attachmentUploadResponse.setName(attachmentInfo.name);
      owner.attachmentListTobeUploaded.put(owner.tobeUploadAttachmentIndex, attachmentUploadResponse);
      owner.attachmentsLinearLayout.addView(rowView);
      owner.attachmentListModified();
      owner.uploadAttachments(attachmentInfo.mimeType, attachmentInfo.name, attachmentInfo.uri, rowView, owner.tobeUploadAttachmentIndex, rowView);
      // Advanced only after the put and the upload call, so both use the same index and the next
      // file gets a new key.
      owner.tobeUploadAttachmentIndex++;
    } else {
      Toast.makeText(owner, owner.getLocalisedString(R.string.DeskPortal_Errormsg_upload_attachment_size), Toast.LENGTH_LONG).show();
    }
  }
}
