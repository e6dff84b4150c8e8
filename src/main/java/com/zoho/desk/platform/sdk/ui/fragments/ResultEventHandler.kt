/*
 * Routes the outcome of the dialog's data load. Success builds the dialog from the returned data,
 * and failure shows the error UI state and hides the loading indicator. Other results are ignored.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.sdk.util.DataResult
import com.zoho.desk.platform.sdk.util.ViewFailure
import com.zoho.desk.platform.sdk.util.ViewSuccess

internal class ResultEventHandler(
    private val fragment: AlertDialogFragment
) : (DataResult) -> Unit {
    override fun invoke(event: DataResult) {
        when (event) {
            is ViewSuccess -> {
                fragment.createDialog(event.data)
            }

            is ViewFailure -> {
                fragment.showUiStateFor(event.errorState)
                fragment.setLoadingVisible(false)
            }

            else -> {}
        }
    }
}
