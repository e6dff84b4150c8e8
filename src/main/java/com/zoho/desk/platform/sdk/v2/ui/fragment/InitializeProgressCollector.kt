/*
 * Reacts to a platform fragment's initialization progress. On SUCCESS it renders through the view
 * model: doRender with a SegmentRefreshListener when the headless segment type maps to a screen
 * segment type, or else refreshSignalJob launched in the view model's scope.
 */
package com.zoho.desk.platform.sdk.v2.ui.fragment

import com.zoho.desk.platform.sdk.v2.ui.util.toScreenSegmentType
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType
import android.view.View
import androidx.lifecycle.viewModelScope
import com.zoho.desk.platform.binder.core.util.ZPInitializeProgress
import com.zoho.desk.platform.sdk.v2.ui.viewmodel.refreshSignalJob
import com.zoho.desk.platform.sdk.v2.ui.viewmodel.SegmentRefreshListener
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class InitializeProgressCollector(private val fragment: PlatformFragment) : FlowCollector<ZPInitializeProgress> {
    override suspend fun emit(value: ZPInitializeProgress) {
        if (value == ZPInitializeProgress.SUCCESS) {
            fragment.viewModel.value.also { vm ->
                fragment.headlessUiData.value.segmentType?.let(ZPSegmentType::toScreenSegmentType)
                    ?.let { vm.doRender(SegmentRefreshListener(it, vm)) }
                    ?: vm.viewModelScope.launch { vm.refreshSignalJob() }
            }
        }
        // Checked for every progress value, not only SUCCESS. Clearing the flag stops later
        // emissions from hiding the wrapper again.
        if (fragment.headlessUiData.value.isRefreshing) {
            fragment.headlessUiData.value.isRefreshing = false
            fragment.uiStateWrapper.visibility = View.GONE
        }
    }
}
