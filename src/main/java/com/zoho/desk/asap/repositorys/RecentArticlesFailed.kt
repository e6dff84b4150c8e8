/*
 * Failure callback for the recent-articles fetch: removes the cached articles under
 * RECENT_ARTICLES and leaves the group; a null exception is accepted.
 */
package com.zoho.desk.asap.repositorys

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

class RecentArticlesFailed(
    private val group: ASAPDispatcherGroup,
    private val repository: HomeWidgetsRepository) : Function1<ZDPortalException?, Unit> {
    override fun invoke(exception: ZDPortalException?) {
        repository.widgetArticleDao.deleteWidgetArticles("RECENT_ARTICLES")
        group.leave()
    }
}
