/*
 * Forwards each focus direction emitted by a collected flow to the bottom sheet fragment's
 * moveFocus extension, one call per emission.
 */
package com.zoho.desk.platform.sdk.v2.ui.fragment

import com.zoho.desk.platform.binder.core.data.ZPFocusDirection
import com.zoho.desk.platform.sdk.v2.ui.util.moveFocus
import kotlinx.coroutines.flow.FlowCollector

internal class FocusDirectionCollector(private val fragment: ScreenBottomSheetFragment) : FlowCollector<ZPFocusDirection> {
    override suspend fun emit(value: ZPFocusDirection) {
        fragment.moveFocus(value)
    }
}
