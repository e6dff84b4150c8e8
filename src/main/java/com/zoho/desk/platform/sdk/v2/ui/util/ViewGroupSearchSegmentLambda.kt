/*
 * Adapts bindSegment to the callback shape the Search data source takes. When called with
 * prepareData, it binds the stored segment into the ViewGroup with the captured pattern key.
 */
package com.zoho.desk.platform.sdk.v2.ui.util

import com.zoho.desk.platform.binder.core.data.ZPDataItem
import android.view.ViewGroup
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPSegment
import com.zoho.desk.platform.sdk.v2.ui.fragment.ScreenBottomSheetFragment

class ViewGroupSearchSegmentLambda(
    val group: ViewGroup,
    val segment: ZPSegment,
    val fragment: ScreenBottomSheetFragment,
    val patternKey: String?
) : ((ZPDataItem?) -> Unit) -> Unit {
    override fun invoke(prepareData: (ZPDataItem?) -> Unit) {
        // The fragment's component factory is read at call time, not at construction.
        bindSegment(
            group, segment, prepareData, fragment.componentFactory.value, patternKey
        )
    }
}
