/*
 * Applies a follow toggle: it sets the binder's topic notifyMe to the opposite of the entity's
 * value and flags a refresh. It then logs follow or unfollow depending on entity.getIsFollowing().
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.asap_community.entities.TopicEntity
import com.zoho.desk.asap.common.utils.ZDPEvents

class TopicFollowToggle(
        val binder: TopicDetailsBinder,
        val entity: TopicEntity
) : Function0<Unit> {
    override fun invoke() {
        binder.topicData?.notifyMe = !entity.notifyMe
        binder.needRefresh = true
        binder.triggerAnEvent(if (entity.getIsFollowing()) ZDPEvents.EventName.COMMUNITY_TOPIC_FOLLOW else ZDPEvents.EventName.COMMUNITY_TOPIC_UNFOLLOW, ZDPEvents.EventScreen.TOPIC_DETAIL)
    }
}
