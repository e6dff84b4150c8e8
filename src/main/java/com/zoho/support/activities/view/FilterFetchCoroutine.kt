/*
 * Refreshes an ActivityListViewModel's activities after edits. If activity ids were modified, it
 * builds a filter for the first one in the current view and clears and reloads on the IO
 * dispatcher. Otherwise it fetches with a fallback filter, keeping existing records and showing no
 * loader.
 */
package com.zoho.support.activities.view

import ai.result.ModuleFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun ActivityListViewModel.FilterFetchCoroutine() {
    val filterFetch = createFilterFor(
        canFallbackToExisting = true,
        module = moduleView.module
    )

    if (modifiedActivityIds.isNotEmpty()) {
        val modifyFilter = ModuleFilter(
            filter.recordId,
            modifiedActivityIds[0].toLong(),
            filter.ownerId,
            moduleView.module,
        )

        modifyFilter.viewId = moduleView.viewId.toString()

        withContext(Dispatchers.IO) {
            clearAndReloadS(modifyFilter, filterFetch)
        }
        return
    }

    fetchActivitiesFor(filterFetch, clearRecords = false, showLoader = false)
}
