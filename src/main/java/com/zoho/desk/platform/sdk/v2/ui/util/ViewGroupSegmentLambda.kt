/*
 * Adapts bindSegment to the callback shape the top navigation data source takes. When called with
 * prepareData, it binds the stored segment into the ViewGroup using the captured pattern key.
 */
package com.zoho.desk.platform.sdk.v2.ui.util

import com.zoho.desk.platform.binder.core.data.ZPDataItem
import android.view.ViewGroup
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPSegment
import com.zoho.desk.platform.sdk.v2.ui.fragment.ScreenBottomSheetFragment

class ViewGroupSegmentLambda(
    val group: ViewGroup,
    val segment: ZPSegment,
    val fragment: ScreenBottomSheetFragment,
    val patternKey: String?
) : ((ZPDataItem?) -> Unit) -> Unit {
    override fun invoke(prepareData: (ZPDataItem?) -> Unit) {
        // componentFactory.value is resolved only when this callback runs.
        bindSegment(
            group, segment, prepareData, fragment.componentFactory.value, patternKey
        )
    }
}
