/*
 * Rebinds the fragment's headless screen and segment through a ScreenSegmentBinder via
 * runIfNonNull. It does so only when the emitted screen segment type equals the fragment's own
 * converted segment type.
 */
package com.zoho.desk.platform.sdk.v2.ui.fragment

import com.zoho.desk.platform.sdk.v2.ui.util.toScreenSegmentType
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType
import com.zoho.desk.platform.binder.core.util.ZPScreenSegmentType
import com.zoho.desk.platform.sdk.v2.ui.util.ScreenSegmentBinder
import kotlinx.coroutines.flow.FlowCollector
import com.zoho.desk.platform.sdk.v2.ui.util.runIfNonNull

internal class SegmentTypeCollector(private val fragment: PlatformFragment) : FlowCollector<ZPScreenSegmentType> {
    override suspend fun emit(value: ZPScreenSegmentType) {
        // A null headless segment type never matches, so every emission is then ignored.
        if (value == fragment.headlessUiData.value.segmentType?.let(ZPSegmentType::toScreenSegmentType)) runIfNonNull(fragment.headlessUiData.value.screen, fragment.headlessUiData.value.segment, ScreenSegmentBinder(fragment))
    }
}
