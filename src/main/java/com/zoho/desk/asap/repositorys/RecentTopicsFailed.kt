/*
 * Failure callback for the recent-topics fetch: deletes the cached topics under RECENT_TOPICS and
 * then leaves the dispatcher group, so this request is counted as finished.
 */
package com.zoho.desk.asap.repositorys

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

class RecentTopicsFailed(
    private val group: ASAPDispatcherGroup,
    private val repository: HomeWidgetsRepository) : Function1<ZDPortalException, Unit> {
    override fun invoke(exception: ZDPortalException) {
        repository.widgetTopicDao.deleteWidgetTopics("RECENT_TOPICS")
        group.leave()
    }
}
