/*
 * Starts loading an edit list screen by showing the configured initial loader pattern, or the
 * plain loading indicator when none is set.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.sdk.ui.viewmodel.ListItemsLambda
import com.zoho.desk.platform.sdk.ui.viewmodel.UiStateLambda

internal class LoadEditListDataAction(
    private val owner: EditListFragment,
) : (Any) -> Unit {
    override fun invoke(screenId: Any) {
        val zpInitialLoaderPatterns = owner.zpScreen.value.configuration.initialLoaderPattern
        if (zpInitialLoaderPatterns != null) {
            owner.showLoader(zpInitialLoaderPatterns)
        } else {
            owner.setLoadingVisible(true)
        }
        val viewModel = owner.viewModel
        // The loader is shown before this request, and both callbacks wrap the same view model, so
        // items and UI state go back to it.
        viewModel.getZPlatformEditListData(ListItemsLambda(viewModel), UiStateLambda(viewModel))
    }
}
