package com.zoho.desk.platform.sdk.ui.fragments

import android.view.ViewGroup
import com.zoho.desk.platform.proto.ZPlatformUIProto
internal class SegmentViewBinder(
    private val segment: ZPlatformUIProto.ZPSegment,
    private val fragment: BottomSheetFragment
) : Function1<ViewGroup, Unit> {
    /**
     * Renders the segment into the given view group, using the bottom sheet's
     * bindTopNavigationView as the item binder.
     */
    override fun invoke(view: ViewGroup) {
        SegmentViews.renderSegment(
            view,
            segment,
            fragment::bindTopNavigationView,
            fragment.getZPlatformComponentListener()
        )
    }
}
