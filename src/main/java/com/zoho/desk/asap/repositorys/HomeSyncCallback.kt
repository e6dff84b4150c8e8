/*
 * Refreshes the home screen after the portal config sync. On success it either reloads only the
 * tickets or downloads the homepage widget list again. Once the work in the ASAPDispatcherGroup is
 * left, notify runs HomeSyncLambda with the success callback. The top-level extensions start these
 * flows: loadWidgets shows the cached list and then syncs, reloadWidgets skips the sync, and
 * loadMyTickets refreshes only the tickets. Each flow enters the group before an async request and
 * finishes only after the matching handler leaves.
 */
package com.zoho.desk.asap.repositorys

import com.zoho.desk.asap.api.ZDPortalAPI
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class HomeSyncCallback(
    private val repository: HomeWidgetsRepository,
    private val successCallback: (ArrayList<ZPlatformContentPatternData>, Boolean) -> Unit,
    private val failureCallback: (ZDPortalException) -> Unit
) : ZDPortalCallback.ASAPSyncCallback {

    override fun onASAPSyncSuccess() {
        val group = ASAPDispatcherGroup()
        // syncRequested picks the path: when it is set, only the tickets are reloaded into the
        // group; otherwise the widget list is fetched for the HOMEPAGE page.
        if (repository.syncRequested) {
            repository.loadMyTickets(group)
        } else {
            // The group is entered before the request, so notify waits until
            // WidgetsListDownloadHandler leaves it.
            group.enter()
            val categoryId = HashMap<String, String>()
            categoryId["page"] = "HOMEPAGE"
            ZDPortalAPI.getWidgetsList(
                WidgetsListDownloadHandler(group, repository),
                categoryId
            )
        }
        group.notify(HomeSyncLambda(repository, successCallback))
    }

    override fun serverHitNeeded() {
    }

    override fun onException(exception: ZDPortalException) {
        failureCallback(exception)
    }
}

/**
 * The cached widgets are shown first (a main fetch), then the portal config is synced and
 * HomeSyncCallback loads the rest.
 */
fun HomeWidgetsRepository.loadWidgets(onSuccess: (ArrayList<ZPlatformContentPatternData>, Boolean) -> Unit, onFail: (ZDPortalException) -> Unit) {
    loadWidgets(onSuccess, true)
    ZohoDeskAPIImpl.getInstance(context).checkAndSyncASAPConfig(HomeSyncCallback(this, onSuccess, onFail))
}

/**
 * Downloads the homepage widget list again, then rebuilds the list into onSuccess.
 */
fun HomeWidgetsRepository.reloadWidgets(onSuccess: (ArrayList<ZPlatformContentPatternData>, Boolean) -> Unit) {
    val group = ASAPDispatcherGroup()
    group.enter()
    ZDPortalAPI.getWidgetsList(WidgetsListDownloadHandler(group, this), hashMapOf("page" to "HOMEPAGE"))
    group.notify(SyncRefreshAction(this, onSuccess))
}

/**
 * Reloads only the tickets, then hands the rebuilt list to onRefresh.
 */
fun HomeWidgetsRepository.loadMyTickets(onRefresh: (ArrayList<ZPlatformContentPatternData>) -> Unit) {
    val group = ASAPDispatcherGroup()
    loadMyTickets(group)
    group.notify(FetchAdapterAction(this, onRefresh))
}
