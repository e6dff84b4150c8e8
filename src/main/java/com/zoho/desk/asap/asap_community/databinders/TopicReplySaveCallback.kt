/*
 * Completes a saved topic reply or comment. It shows the success toast, finishes the form with a
 * result bundle built from the saved entity, and then triggers an event on the topic comments
 * screen.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.asap_community.entities.CommunityTopicCommentEntity
import com.zoho.desk.asap.common.utils.ZDPEvents

class TopicReplySaveCallback(private val topicReplybinder : TopicReplyBinder) : Function1<CommunityTopicCommentEntity, Unit> {
    override fun invoke(savedComment: CommunityTopicCommentEntity) {
        // When mReplyId is set, commentId is overwritten with mCommentId before the result bundle
        // is built from the entity.
        if (topicReplybinder.mReplyId != null) {
            savedComment.commentId = topicReplybinder.mCommentId
        }
        topicReplybinder.uiHandler?.showToast(topicReplybinder.successToastMsg)
        topicReplybinder.setResultAndFinishForm(topicReplybinder.getResultBundle(savedComment))

        // Per this mapping, conversationType 0 gives reply events and 1 gives comment events,
        // while eventType 0 is add and 1 is edit. Any other pair, such as conversationType 2,
        // falls to comment edit.
        val eventName = if(topicReplybinder.conversationType == 0 && topicReplybinder.eventType == 0)
            ZDPEvents.EventName.COMMUNITY_REPLY_ADD
        else if(topicReplybinder.conversationType == 0 && topicReplybinder.eventType == 1)
            ZDPEvents.EventName.COMMUNITY_REPLY_EDIT
        else if(topicReplybinder.conversationType == 1 && topicReplybinder.eventType == 0)
            ZDPEvents.EventName.COMMUNITY_COMMENT_ADD
        else
            ZDPEvents.EventName.COMMUNITY_COMMENT_EDIT

        topicReplybinder.triggerAnEvent(eventName,
            ZDPEvents.EventScreen.TOPIC_COMMENTS)

    }
}
