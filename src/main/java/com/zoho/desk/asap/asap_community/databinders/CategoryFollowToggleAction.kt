/*
 * Logs a follow or unfollow event for a category through the list binder.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity
import com.zoho.desk.asap.common.utils.ZDPEvents

internal class CategoryFollowToggleAction(
    private val binder: BaseListBinder,
    private val category: CommunityCategoryEntity
) : () -> Unit {
    override fun invoke() {
        // isFollowing picks follow or unfollow. A category with no parent id is reported from the
        // forums list screen, and one with a parent id from the topics list screen.
        binder.triggerAnEvent(
            if (category.isFollowing) ZDPEvents.EventName.COMMUNITY_CATEGORY_FOLLOW else ZDPEvents.EventName.COMMUNITY_CATEGORY_UNFOLLOW,
            if (category.parentCategoryId == null) ZDPEvents.EventScreen.FORUMS_LIST else ZDPEvents.EventScreen.TOPICS_LIST
        )
    }
}
