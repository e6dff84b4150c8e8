/*
 * Applies a finished comment deletion to the screen. On success it removes the comment from the
 * adapter's flattened list, together with its replies when it is top-level. It then refreshes the
 * rows, drops the comment from the view model and informs the host activity. On failure it shows a
 * failure toast.
 */
package com.zoho.desk.asap.asap_community.fragments;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import adapters.CommunityTopicCommentsAdapter;

import com.zoho.desk.asap.asap_community.entities.CommunityTopicCommentEntity;
import com.zoho.desk.asap.asap_community.R;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import java.util.ArrayList;
import java.util.List;

final class DeleteCommentObserver implements Observer<DeskModelWrapper<Boolean>> {

    final DeleteCommentClickListener clickListener;

    DeleteCommentObserver(DeleteCommentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onChanged(DeskModelWrapper<Boolean> deskModelWrapper) {
        // Success needs a non-null wrapper whose data is true; a null wrapper, null data, false or
        // an exception all count as failure.
        if (deskModelWrapper != null && deskModelWrapper.getData() != null && deskModelWrapper.getData()) {
            Toast.makeText(this.clickListener.fragment.getContext(), R.string.DeskPortal_Toastmsg_comment_delete_success, Toast.LENGTH_SHORT).show();
            CommunityTopicCommentsAdapter mAdapter = clickListener.fragment.mCommunityTopicCommentsAdapter;
            String commentToDeleteId = this.clickListener.commentId;
            if (mAdapter.comments != null) {
                CommunityTopicCommentEntity delComment = null;
                int pos = 0;
                // Linear search by id in the flattened list, where pos ends at the matching row's
                // index.
                for (CommunityTopicCommentEntity communityTopicCommentEntity : mAdapter.comments) {
                    if (commentToDeleteId != null && commentToDeleteId.equals(communityTopicCommentEntity.getId())) {
                        delComment = communityTopicCommentEntity;
                        break;
                    }
                    ++pos;
                }
                if (delComment != null) {
                    List<CommunityTopicCommentEntity> removing = new ArrayList<>();
                    removing.add(delComment);
                    // Replies follow their parent in the flattened list, so deleting a top-level
                    // comment also removes the consecutive reply rows after it. For example, [A,
                    // a1, a2, B] minus A leaves [B].
                    if(!delComment.isReply()) {
                        for (int subPos = pos + 1; subPos < mAdapter.comments.size() && mAdapter.comments.get(subPos).isReply(); subPos++) {
                            removing.add(mAdapter.comments.get(subPos));
                        }
                        mAdapter.comments.removeAll(removing);
                    } else {
                        // A reply occupies a single row, so only that index is removed.
                        mAdapter.comments.remove(pos);
                    }
                }
            }
            // For a reply, with rows remaining, it animates removing the clicked row and rebinds
            // the rows after it. A top-level removal can drop several rows, so that case refreshes
            // the whole list.
            if (this.clickListener.fragment.mCommunityTopicCommentsAdapter.comments != null && this.clickListener.fragment.mCommunityTopicCommentsAdapter.comments.size() > 0
                    && !TextUtils.isEmpty(this.clickListener.parentId)) {
                this.clickListener.fragment.mCommunityTopicCommentsAdapter.notifyItemRemoved(this.clickListener.position);
                clickListener.fragment.mCommunityTopicCommentsAdapter.notifyItemRangeChanged(this.clickListener.position + 1, this.clickListener.fragment.mCommunityTopicCommentsAdapter.getItemCount());
            } else {
                this.clickListener.fragment.mCommunityTopicCommentsAdapter.notifyDataSetChanged();
            }
            // Keeps the view model's comment data in step with the adapter, so a later republish
            // does not bring the comment back.
            this.clickListener.fragment.mTopicDetailsViewModel.removeComment(this.clickListener.commentId, this.clickListener.parentId);

            if (this.clickListener.fragment.getFragmentActivityContract() != null) {
                this.clickListener.fragment.getFragmentActivityContract().onCommentDeleted();
            }
        } else {
            Toast.makeText(this.clickListener.fragment.getContext(), R.string.DeskPortal_Toastmsg_comment_delete_failure, Toast.LENGTH_SHORT).show();
        }
    }
}
