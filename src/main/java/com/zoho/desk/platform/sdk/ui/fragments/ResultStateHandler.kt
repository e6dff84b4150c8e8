package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.sdk.util.DataResult
import com.zoho.desk.platform.sdk.util.ViewFailureLoadMore
import com.zoho.desk.platform.sdk.util.ViewSuccessLoadMore

/**
 * Applies a list load result: fills or appends the items on success, and on failure
 * either hides the load-more loader or shows the error state.
 */
internal class ResultStateHandler(private val fragment: BottomSheetFragment) : Function1<DataResult, Unit> {
    override fun invoke(result: DataResult) {
        when (result) {
            is ViewSuccessLoadMore -> {
                // setupList runs on every success, before the adapter is filled or appended to.
                fragment.setupList()
                when {
                    result.isLoadMore -> fragment.listAdapter?.appendItems(result.data)
                    else -> fragment.listAdapter?.setItems(result.data)
                }
                fragment.setLoadingVisible(false)
            }
            is ViewFailureLoadMore -> {
                // A failed load-more keeps the existing items and only hides the bottom loader; a
                // failed initial load shows the error state instead.
                if (result.isLoadMore)
                    fragment.listAdapter?.setLoaderVisible(false)
                else {
                    fragment.showUiStateFor(result.errorState)
                    fragment.setLoadingVisible(false)
                }
            }
            else -> {}
        }
    }
}
