/*
 * On every Unit emission, passes the fragment's headless screen and segment, with a new
 * ScreenSegmentBinder, to runIfNonNull, and makes no segment-type check.
 */
package com.zoho.desk.platform.sdk.v2.ui.fragment

import com.zoho.desk.platform.sdk.v2.ui.util.ScreenSegmentBinder
import kotlinx.coroutines.flow.FlowCollector
import com.zoho.desk.platform.sdk.v2.ui.util.runIfNonNull

internal class UiStateRefresher(private val fragment: PlatformFragment) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        runIfNonNull(fragment.headlessUiData.value.screen, fragment.headlessUiData.value.segment, ScreenSegmentBinder(fragment))
    }
}
