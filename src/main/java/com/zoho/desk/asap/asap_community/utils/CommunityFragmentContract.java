/*
 * Groups five callback interfaces that let list and detail screens report user actions upward
 * without knowing the concrete receiver. Each is a plain set of methods with no shared state, so a
 * receiver implements only the ones that match the screens it holds.
 */
package com.zoho.desk.asap.asap_community.utils;

import com.zoho.desk.asap.asap_community.entities.CommunityTopicCommentEntity;
import com.zoho.desk.asap.asap_community.entities.TopicEntity;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;

/**
 * What the old community screens tell their host (activity) and what the topic/draft lists tell their screen.
 */
public interface CommunityFragmentContract {

    interface CategoryFragmentActivityContract {
        /**
         * Carries the counts, the three community feature flags and the title along with the id,
         * so the receiver has everything for the next step in a single call.
         */
        void onCommunityCategoryItemClicked(String categoryId, int topicCount, int commentCount, boolean isAttachmentEnabledForCommunity, boolean isFollowEnabledForCommunity, boolean isCommunityGuideLinesEnabled, String categoryTitle);

        void onSingleCategoryCase(String categoryId, int topicCount, int commentCount, boolean isAttachmentEnabledForCommunity, boolean isFollowEnabledForCommunity, boolean isCommunityGuideLinesEnabled, String categoryTitle);

        /**
         * The event source travels with the topic id, so the receiver can tell where the selection
         * came from.
         */
        void onTopicSearchItemSelected(String topicId, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent);
    }

    interface TopicListFragmentActivityContract {
        /**
         * Besides the topic id, the category, title, status and feature flags are passed, so the
         * receiver does not need to look them up.
         */
        void onTopicItemClicked(String topicId, boolean isAttachmentEnabledForCommunity, boolean isFollowEnabledForCommunity, String categoryId, String categoryName, String topicTitle, String status, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent);

        void onTopicsListChanged();
    }

    interface TopicDetailsActivityContract {
        void onTopicEdited();

        void onTopicDeleted();

        void onCommentDeleted();

        void onCommentEdited();

        void onCommentAdded();
    }

    interface TopicDetailsFragmentAdapterContract {
        void deleteTopic(String topicId);

        /**
         * position names the comment's row in the list, so the receiver can update that row
         * directly.
         */
        void deleteComment(String commentId, String parentId, int position);

        void editTopic(TopicEntity topicData);

        void commentReply(String commentId);

        void editComment(CommunityTopicCommentEntity comment, int position);
    }

    interface TopicDraftsListAdapterContract {
        void onDraftsListItemClicked(String topicId);

        /**
         * The position is passed with the id for the same reason, so the deleted draft's row can
         * be found without a search.
         */
        void onDraftsItemDeleteClicked(String topicId, int position);
    }
}
