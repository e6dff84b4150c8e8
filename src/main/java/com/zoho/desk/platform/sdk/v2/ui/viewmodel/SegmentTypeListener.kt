/*
 * Turns each segment type callback into an emission on the component view model's segment events.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import androidx.lifecycle.viewModelScope
import com.zoho.desk.platform.binder.core.util.ZPScreenSegmentType
import kotlinx.coroutines.launch

class SegmentTypeListener(private val viewModel: ComponentViewModel) : (ZPScreenSegmentType) -> Unit {
    override fun invoke(type: ZPScreenSegmentType) {
        // invoke cannot suspend, so the emit is launched in viewModelScope and may finish after
        // invoke returns.
        viewModel.viewModelScope.launch {
            viewModel.segmentEvents.emit(type)
        }
    }
}
