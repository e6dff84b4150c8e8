/*
 * Forwards a load-more request for a level to the view model's list view, with a loading-state
 * lambda bound to that view model.
 */
package com.zoho.desk.platform.sdk.v2.ui.util

import com.zoho.desk.platform.sdk.v2.ui.fragment.PlatformFragment
import com.zoho.desk.platform.sdk.v2.ui.viewmodel.LoadingStateLambda

class LoadMoreCallback(private val fragment: PlatformFragment) : (Int) -> Unit {
    override fun invoke(level: Int) {
        fragment.viewModel.value.let { vm ->
            vm.listView?.loadMore(level, LoadingStateLambda(vm))
        }
    }
}
