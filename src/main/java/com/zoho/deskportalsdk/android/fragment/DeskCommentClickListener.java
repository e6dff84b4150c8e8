/*
 * Opens the fragment's comment editor for a new reply to the comment whose id is in the clicked
 * view's comment_id tag; the fragment field must be set before any click arrives.
 */
package com.zoho.deskportalsdk.android.fragment;

import android.view.View;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.network.DeskForumCommentResponse;

class DeskCommentClickListener implements View.OnClickListener {
    DeskCommunityTopicDetailsArchFragment fragment;

    @Override
    public void onClick(View view) {
        long commentId = (long) view.getTag(R.id.comment_id);
        DeskForumCommentResponse response = new DeskForumCommentResponse();
        response.setId(0L);
        response.setContent("");
        response.setParentId(commentId);
        fragment.openCommentEditor(response,0, 0);
    }
}
