package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.sdk.ui.viewmodel.SegmentListItemsLambda
import com.zoho.desk.platform.sdk.ui.viewmodel.SegmentUiStateLambda

/**
 * Shows the initial loader pattern (or the default loader when none is configured)
 * and requests the list data for the given key.
 */
internal class ListDataLoader(private val fragment: ListScreenFragment) : Function1<Any, Unit> {
    override fun invoke(page: Any) {
        // A configured initial loader pattern takes precedence; otherwise the default loading
        // indicator is shown.
        fragment.zpScreen.value.configuration.initialLoaderPattern?.let {
            fragment.showLoader(it)
        } ?: fragment.setLoadingVisible(true)
        val vm = fragment.viewModel
        // The data request is made in both cases, after the loader is shown.
        vm.getZPlatformListData(
            SegmentListItemsLambda(vm, false),
            SegmentUiStateLambda(vm, false),
            // A refresh passes an empty text, which searches with none.
            (page as? String)?.takeIf { it.isNotEmpty() },
            false
        )
    }
}
