package com.zoho.desk.platform.sdk.v2.ui.fragment

import com.zoho.desk.platform.binder.core.util.ZPScreenSegmentType
import com.zoho.desk.platform.sdk.v2.ui.util.ScreenSegmentBinder
import com.zoho.desk.platform.sdk.v2.ui.util.SegmentUtils
import kotlinx.coroutines.flow.FlowCollector

internal class SegmentTypeCollector(private val fragment: PlatformFragment) : FlowCollector<ZPScreenSegmentType> {
    override suspend fun emit(value: ZPScreenSegmentType) {
        // Rebinds only when the emitted type matches this fragment's own segment type; a null
        // segment type never matches.
        if (value == fragment.headlessUiData.value.segmentType?.let(SegmentUtils::toScreenSegmentType)) SegmentUtils.runIfNonNull(fragment.headlessUiData.value.screen, fragment.headlessUiData.value.segment, ScreenSegmentBinder(fragment))
    }
}
