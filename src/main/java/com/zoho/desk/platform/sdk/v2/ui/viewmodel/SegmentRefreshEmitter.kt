/*
 * Suspends until it has emitted the segment type fixed at construction on the view model's
 * segmentEvents stream.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.binder.core.util.ZPScreenSegmentType

class SegmentRefreshEmitter(val viewModel: ComponentViewModel, val segmentType: ZPScreenSegmentType) {

    suspend operator fun invoke() {
        viewModel.segmentEvents.emit(segmentType)
    }
}
