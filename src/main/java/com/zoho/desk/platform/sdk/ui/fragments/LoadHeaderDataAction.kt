/*
 * Starts loading a screen's header by showing the configured initial loader pattern, or the plain
 * loading indicator when none is set.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.sdk.ui.viewmodel.DetailDataLambda
import com.zoho.desk.platform.sdk.ui.viewmodel.DetailUiStateLambda

internal class LoadHeaderDataAction(
    private val owner: PlatformScreenFragment,
) : (Any) -> Unit {
    override fun invoke(screenId: Any) {
        val zpInitialLoaderPatterns = owner.zpScreen.value.configuration.initialLoaderPattern
        if (zpInitialLoaderPatterns != null) {
            owner.showLoader(zpInitialLoaderPatterns)
        } else {
            owner.setLoadingVisible(true)
        }
        val viewModel = owner.viewModel
        // The loader is shown before this request, and both detail callbacks wrap the same view
        // model, so data and UI state go back to it.
        viewModel.getZPlatformHeaderData(DetailDataLambda(viewModel), DetailUiStateLambda(viewModel))
    }
}
