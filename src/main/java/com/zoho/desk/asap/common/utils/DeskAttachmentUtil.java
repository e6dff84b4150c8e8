/*
 * Fills a vertical container with one inflated row per attachment, showing an icon chosen from the
 * file name, the name and a readable size. Each row carries the whole list, two caller ids and its
 * own index as view tags. A shared click listener reads those tags back and starts the attachments
 * viewer with the list serialised to JSON and the tapped position.
 */
package com.zoho.desk.asap.common.utils;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zoho.desk.asap.api.response.ASAPAttachment;
import com.zoho.desk.asap.common.activities.AttachmentsViewerActivity;

import java.util.ArrayList;
import java.util.List;

import com.zoho.desk.asap.common.R;

public class DeskAttachmentUtil {

    /**
     * attachId, attachId2 and attachType are passed through unchanged to the viewer; a null or
     * empty list hides the container and leaves any earlier rows in it untouched.
     */
    public static void renderAttachmentsList(Context context, LinearLayout attachmentsContainer,
                                             List<ASAPAttachment> asapAttachmentList, String attachId, String attachId2, int attachType) {
        if(asapAttachmentList==null || asapAttachmentList.isEmpty()) {
            attachmentsContainer.setVisibility(View.GONE);
            return;
        }
        // Old rows are removed so that calling this again with a new list replaces the rows rather
        // than appending to them.
        attachmentsContainer.removeAllViews();
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < asapAttachmentList.size(); i++) {
            ASAPAttachment attachment = asapAttachmentList.get(i);
            View attachmentView = vi.inflate(R.layout.layout_attachment_row_item, attachmentsContainer, false);
            attachmentsContainer.addView(attachmentView);

            // The default tag holds the full list, which onClick casts to ArrayList, so the list
            // given here must be an ArrayList.
            attachmentView.setTag(asapAttachmentList);
            attachmentView.setTag(R.id.attach_id, attachId);
            attachmentView.setTag(R.id.attach_id_2, attachId2);
            // The row index tag tells the viewer which attachment to open first.
            attachmentView.setTag(R.id.attach_pos, i);
            TextView tvAttachmentName = attachmentView.findViewById(R.id.tvAttachmentName);
            ImageView attachmentIcon = attachmentView.findViewById(R.id.attachment_image_type);
            TextView tvAttachmentSize = attachmentView.findViewById(R.id.tvAttachmentSize);
            attachmentIcon.setImageResource(DeskCommonUtil.getAttachmentResource(attachment.getName()));
            tvAttachmentName.setText(attachment.getName());
            // The size is parsed from its string form with Long.valueOf, so a non-numeric size
            // throws NumberFormatException.
            tvAttachmentSize.setText(DeskCommonUtil.readableFileSize(Long.valueOf(attachment.getSize())));
            attachmentView.setOnClickListener(new AttachmentClickListener(context, attachType));
        }
        attachmentsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Holds no per-row state apart from attachType; everything specific to the tapped row comes
     * from the view's tags.
     */
    final static class AttachmentClickListener implements View.OnClickListener {

        private Gson gson = new Gson();
        private Context context;
        private int attachType;

        public AttachmentClickListener(Context context, int attachType) {
            this.context = context;
            this.attachType = attachType;
        }

        @Override
        public final void onClick(View v) {
            // The tags are read from the clicked view, so one listener class serves every row.
            ArrayList<ASAPAttachment> attachmentList = (ArrayList<ASAPAttachment>)v.getTag();
            String attachId = v.getTag(R.id.attach_id)!=null?(String) v.getTag(R.id.attach_id):null;
            String attachId2 = v.getTag(R.id.attach_id_2)!=null?(String) v.getTag(R.id.attach_id_2):null;
            Intent imageIntent = new Intent(context, AttachmentsViewerActivity.class);
            imageIntent.putExtra("attachId", attachId);
            imageIntent.putExtra("attachId2", attachId2);
            imageIntent.putExtra("attachType", attachType);
            imageIntent.putExtra("attachmentsList", gson.toJson(attachmentList));
            // The position tag is unboxed, so a row without it would throw here.
            imageIntent.putExtra("attachmentPos", (int) v.getTag(R.id.attach_pos));

            context.startActivity(imageIntent);
        }
    }
}
