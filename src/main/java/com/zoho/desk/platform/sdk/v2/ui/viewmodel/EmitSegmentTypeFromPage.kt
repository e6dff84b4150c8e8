/*
 * Stores one segment type; emit() sends it to the screen view model's screen data flow and must be
 * called from a coroutine.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.binder.core.util.ZPScreenSegmentType

class EmitSegmentTypeFromPage(
    private val viewModel: ScreenViewModel2,
    private val segmentType: ZPScreenSegmentType
) {
    suspend fun emit() = viewModel.screenDataFlow.emit(segmentType)
}
