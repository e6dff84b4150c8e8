/*
 * Runs when the user confirms deleting a comment. It calls the community API to delete either a
 * top-level comment or a reply, depending on whether a parent id is present. The result arrives in
 * a fresh LiveData through DeleteTopicCommentCallback, and DeleteCommentObserver applies it to the
 * adapter and view model.
 */
package com.zoho.desk.asap.asap_community.fragments;

import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.zoho.desk.asap.api.ZDPortalCommunityAPI;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import viewmodels.CommunityTopicDetailsViewModel;
import viewmodels.CommunityTopicDetailsViewModel.DeleteTopicCommentCallback;

final class DeleteCommentClickListener implements DialogInterface.OnClickListener {

    final CommunityTopicDetailsFragment fragment;
    final String commentId;
    /**
     * Empty for a top-level comment, and the parent comment's id for a reply.
     */
    final String parentId;
    /**
     * Adapter row of the clicked comment, used by DeleteCommentObserver to animate removing a
     * reply.
     */
    final int position;

    DeleteCommentClickListener(CommunityTopicDetailsFragment fragment, String commentId, String parentId, int position) {
        this.fragment = fragment;
        this.commentId = commentId;
        this.parentId = parentId;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CommunityTopicDetailsViewModel viewModel = fragment.mTopicDetailsViewModel;
        String topicId = fragment.mTopicId;
        MutableLiveData<DeskModelWrapper<Boolean>> liveData = new MutableLiveData<>();
        DeskModelWrapper<Boolean> deskModelWrapper = new DeskModelWrapper<>();
        DeleteTopicCommentCallback deleteCallback = new DeleteTopicCommentCallback(viewModel, deskModelWrapper, liveData);
        // The reply call needs the parent id as well, so the parent id alone chooses the endpoint.
        if (TextUtils.isEmpty(parentId)) {
            ZDPortalCommunityAPI.deleteTopicComment(deleteCallback, topicId, commentId, null);
        } else {
            ZDPortalCommunityAPI.deleteTopicCommentReply(deleteCallback, topicId, commentId, parentId, null);
        }
        liveData.observe(fragment, new DeleteCommentObserver(this));
    }

}
