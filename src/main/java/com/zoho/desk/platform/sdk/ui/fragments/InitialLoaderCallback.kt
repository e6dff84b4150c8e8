/*
 * Starts the alert dialog's first load when invoked, ignoring the token passed in. It shows a
 * loader, then asks the view model for header data through result and UI-state lambdas.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.sdk.ui.viewmodel.DetailDataLambda
import com.zoho.desk.platform.sdk.ui.viewmodel.DetailUiStateLambda

internal class InitialLoaderCallback(
    private val fragment: AlertDialogFragment
) : (Any) -> Unit {
    override fun invoke(token: Any) {
        val initialLoadingTemplate = fragment.zpScreen.value.configuration.initialLoaderPattern
        // A configured initial-loader template takes precedence; without one, only the plain
        // loading indicator is switched on.
        if (initialLoadingTemplate != null) {
            fragment.showLoader(initialLoadingTemplate)
        } else {
            fragment.setLoadingVisible(true)
        }
        fragment.viewModel.run {
            getZPlatformHeaderData(
                DetailDataLambda(this),
                DetailUiStateLambda(this)
            )
        }
    }
}
