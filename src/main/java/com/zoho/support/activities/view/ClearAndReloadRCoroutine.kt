/*
 * Clears one stored module filter and the modified activity ids, then fetches the module again
 * using a separate reload filter.
 */
package com.zoho.support.activities.view

import ai.result.ModuleFilter

class ClearAndReloadRCoroutine(
    private val viewModel: ActivityListViewModel,
    private val clearedFilter: ModuleFilter,
    private val reloadFilter: ModuleFilter,
) {
    suspend fun run() {
        viewModel.dataStore.clearFilter(clearedFilter)
        viewModel.modifiedActivityIds.clear()
        viewModel.fetchByModule(reloadFilter, false, false)
    }
}
