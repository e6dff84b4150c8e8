/*
 * Adapts bindSegment to the callback shape that a collapsing header data source takes. When called
 * with prepareData, it binds the stored segment into the FrameLayout using the captured pattern
 * key.
 */
package com.zoho.desk.platform.sdk.v2.ui.util

import com.zoho.desk.platform.binder.core.data.ZPDataItem
import android.widget.FrameLayout
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPSegment
import com.zoho.desk.platform.sdk.v2.ui.fragment.ScreenBottomSheetFragment

class FrameCollapsingHeaderSegmentLambda(
    val layout: FrameLayout,
    val segment: ZPSegment,
    val fragment: ScreenBottomSheetFragment,
    val patternKey: String?
) : ((ZPDataItem?) -> Unit) -> Unit {
    override fun invoke(prepareData: (ZPDataItem?) -> Unit) {
        // The component factory is read from the fragment at call time, not at construction.
        bindSegment(
            layout, segment, prepareData, fragment.componentFactory.value, patternKey
        )
    }
}
