/*
 * Starts loading a bottom sheet list by showing the configured initial loader pattern, or the
 * plain loading indicator when none is set, and then requests list data.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.sdk.ui.viewmodel.BottomSheetListLambda
import com.zoho.desk.platform.sdk.ui.viewmodel.BottomSheetUiStateLambda

internal class LoadListDataAction(
    private val owner: BottomSheetFragment,
) : (Any) -> Unit {
    override fun invoke(screenId: Any) {
        val zpInitialLoaderPatterns = owner.zpScreen.value.configuration.initialLoaderPattern
        if (zpInitialLoaderPatterns != null) {
            owner.showLoader(zpInitialLoaderPatterns)
        } else {
            owner.setLoadingVisible(true)
        }
        val viewModel = owner.viewModel
        // All three false arguments are fixed here, and both callbacks wrap the same view model
        // that receives the results.
        viewModel.getZPlatformListData(
            BottomSheetListLambda(viewModel, false),
            BottomSheetUiStateLambda(viewModel, false),
            false
        )
    }
}
