/*
 * Success callback for the announcements fetch: passes the topics, which may be null, to
 * saveWidgetTopics under COMMUNITY_ANNOUNCEMENTS, then leaves the dispatcher group; it ignores
 * both availability flags.
 */
package com.zoho.desk.asap.repositorys

import com.zoho.desk.asap.asap_community.entities.TopicEntity
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

class AnnouncementTopicsLoaded(private val group: ASAPDispatcherGroup, private val repository: HomeWidgetsRepository) :
    Function3<List<TopicEntity>?, Boolean, Boolean, Unit> {
    override fun invoke(
        topicsList: List<TopicEntity>?,
        isFourTopicsAvailable: Boolean,
        isSixTopicsAvailable: Boolean) {
        repository.saveWidgetTopics(topicsList, "COMMUNITY_ANNOUNCEMENTS")
        group.leave()
    }
}
