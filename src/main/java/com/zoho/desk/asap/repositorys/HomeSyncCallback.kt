package com.zoho.desk.asap.repositorys

import com.zoho.desk.asap.api.ZDPortalAPI
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup
import com.zoho.desk.asap.databinders.ASAPHomeFailureHandler
import com.zoho.desk.asap.databinders.ASAPHomeLoadSuccessHandler

/**
 * After a sync succeeds, this loads either tickets or the widget list and reports through
 * HomeSyncLambda.
 */
class HomeSyncCallback(
    private val repository: HomeWidgetsRepository,
    private val successCallback: ASAPHomeLoadSuccessHandler,
    private val failureCallback: ASAPHomeFailureHandler
) : ZDPortalCallback.ASAPSyncCallback {

    override fun onASAPSyncSuccess() {
        val group = ASAPDispatcherGroup()
        // A requested sync reloads only the tickets. Otherwise the homepage widget list is
        // fetched, and the group is entered first so notify waits for it.
        if (repository.syncRequested) {
            repository.loadMyTickets(group)
        } else {
            group.enter()
            val categoryId = HashMap<String, String>()
            categoryId["page"] = "HOMEPAGE"
            ZDPortalAPI.getWidgetsList(
                WidgetsListDownloadHandler(group, repository),
                categoryId
            )
        }
        // Registered after the loads start, so it runs once they have left the group.
        group.notify(HomeSyncLambda(repository, successCallback))
    }

    override fun serverHitNeeded() {
    }

    override fun onException(exception: ZDPortalException) {
        failureCallback(exception)
    }
}
