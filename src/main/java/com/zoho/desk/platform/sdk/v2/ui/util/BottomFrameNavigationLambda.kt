/*
 * Wires the bottom navigation segment of a bottom sheet screen. When invoked with a segment and
 * its FrameLayout wrapper, it renders the screen for the configured segment type through the
 * fragment's view model. It then hands prepareScreenData a BottomNavigation source, and that
 * source's FrameLayoutSegmentLambda binds the segment into the wrapper.
 */
package com.zoho.desk.platform.sdk.v2.ui.util

import com.zoho.desk.platform.binder.core.data.ZPDataItem
import android.widget.FrameLayout
import com.zoho.desk.platform.binder.core.data.ZPScreenDataSource
import com.zoho.desk.platform.binder.core.ZPRender
import com.zoho.desk.platform.binder.core.ZPUIInstance
import com.zoho.desk.platform.binder.core.util.ZPScreenSegmentType
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPSegment
import com.zoho.desk.platform.sdk.v2.ui.fragment.ScreenBottomSheetFragment

class BottomFrameNavigationLambda(
    val fragment: ScreenBottomSheetFragment,
    val type: ZPScreenSegmentType
) : (ZPSegment, FrameLayout) -> Unit {
    override fun invoke(segment: ZPSegment, wrapper: FrameLayout) {
        val instance =
            fragment.viewModel.value.render(ZPUIInstance.Screen(type))
        // The pattern key is null unless render returned a ZPRender.Render, and that null is
        // passed on unchanged to the binder.
        val patternKey = (instance as? ZPRender.Render)?.patternKey
        with(fragment) {
            viewModel.value
                .prepareScreenData(
                    ZPScreenDataSource.BottomNavigation(
                        FrameLayoutSegmentLambda(wrapper, segment, this, patternKey)
                    )
                )
        }
    }
}
