/*
 * Acts as a function object taking a segment type. Only when the type equals the segment fixed at
 * construction does it launch an emission of Unit on the controller's listRefreshFlow.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import androidx.lifecycle.viewModelScope
import com.zoho.desk.platform.binder.core.util.ZPScreenSegmentType
import kotlinx.coroutines.launch

internal class SegmentRefreshListener(
    private val segment: ZPScreenSegmentType,
    private val controller: ScreenViewModel2
) : (ZPScreenSegmentType) -> Unit {

    override fun invoke(segmentType: ZPScreenSegmentType) {
        if (segmentType == segment) {
            controller.viewModelScope.launch { controller.listRefreshFlow.emit(Unit) }
        }
    }
}
