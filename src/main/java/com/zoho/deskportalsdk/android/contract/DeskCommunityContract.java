/*
 * Groups callback interfaces for the community screens. One interface is empty, one reports topic
 * changes and selections with a count, and one reports forum clicks and comment actions.
 */
package com.zoho.deskportalsdk.android.contract;

import com.zoho.deskportalsdk.android.network.DeskForumCommentResponse;
import com.zoho.deskportalsdk.android.network.DeskForumResponse;

public interface DeskCommunityContract {

    interface AdapterContract
    {

    }

    interface DeskTopics {
        void onTopicChanged(String topicName);

        void onTopicSelected(String topicName, int topicCount);

    }

    interface commentContract{
        void onForumClicked(DeskForumResponse forum);
        void onCommentClicked(DeskForumCommentResponse comment,int position);
        /**
         * The comment is identified only by a long value.
         */
        void onCommentDeleted(long comment);
        void onCommentLiked(long commentId);
        /**
         * The position identifies the affected row alongside the comment and author ids.
         */
        void onVoteChanged(long commentId,long authorId,int position);
    }
}
