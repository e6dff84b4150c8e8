/*
 * Success callback for the sticky-posts fetch: saves the topics, which may be null, under
 * STICKY_POSTS and then leaves the group; both availability flags go unused.
 */
package com.zoho.desk.asap.repositorys

import com.zoho.desk.asap.asap_community.entities.TopicEntity
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

class StickyPostsLoaded(
    private val group: ASAPDispatcherGroup,
    private val repository: HomeWidgetsRepository) : Function3<List<TopicEntity>?, Boolean, Boolean, Unit> {
    override fun invoke(
        topicsList: List<TopicEntity>?,
        isFourTopicsAvailable: Boolean,
        isSixTopicsAvailable: Boolean) {
        repository.saveWidgetTopics(topicsList, "STICKY_POSTS")
        group.leave()
    }
}
