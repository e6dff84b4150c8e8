/*
 * Turns a plain navigation-data callback into coroutine work: each invoke forwards the data with
 * the stored ActionBinding through NavigateAction.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import androidx.lifecycle.viewModelScope
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.sdk.data.ActionBinding
import kotlinx.coroutines.launch

internal class NavigationDataListener(
    val viewModel: ComponentViewModel,
    val source: ActionBinding
) : Function1<ZPlatformNavigationData, Unit> {

    override fun invoke(data: ZPlatformNavigationData) {
        // invoke cannot suspend, so launching in viewModelScope is what lets it call the
        // suspending NavigateAction.
        viewModel.viewModelScope.launch {
            NavigateAction(viewModel, source, data)
        }
    }
}
