/*
 * Stores the module filter, then refreshes the current module view with the module selection
 * reloaded and without a progress bar or integration refresh.
 */
package com.zoho.support.activities.view

import ai.result.ModuleFilter

class SaveAndRefreshOCoroutine(
    private val viewModel: ActivityListViewModel,
    private val moduleFilter: ModuleFilter,
    private val onDone: () -> Unit,
) {
    /**
     * Refresh completion lands here, resetting the selection before onDone is called.
     */
    private fun refreshThenRun(viewModel: ActivityListViewModel, onDone: () -> Unit) {
        viewModel.resetSelection()
        onDone()
    }

    fun run() {
        viewModel.dataStore.saveFilter(moduleFilter)
        viewModel.refreshModule(
            viewModel.moduleView,
            refreshIntegration = false,
            showProgressBar = false,
            reloadModuleSelection = true,
            onComplete = { refreshThenRun(viewModel, onDone) }
        )
    }
}
