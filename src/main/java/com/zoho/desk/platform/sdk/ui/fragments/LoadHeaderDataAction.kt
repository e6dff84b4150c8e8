package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.sdk.ui.viewmodel.DetailDataLambda
import com.zoho.desk.platform.sdk.ui.viewmodel.DetailUiStateLambda

internal class LoadHeaderDataAction(
    private val owner: PlatformScreenFragment,
) : (String) -> Unit {
    override fun invoke(screenId: String) {
        // Loading UI shows before the fetch starts; a configured loader pattern replaces the plain
        // indicator.
        val zpInitialLoaderPatterns = owner.zpScreen.configuration.initialLoaderPattern
        if (zpInitialLoaderPatterns != null) {
            owner.showLoader(zpInitialLoaderPatterns)
        } else {
            owner.setLoadingVisible(true)
        }
        val viewModel = owner.viewModel
        viewModel.getZPlatformHeaderData(DetailDataLambda(viewModel), DetailUiStateLambda(viewModel))
    }
}
