/*
 * Wires the top navigation segment of a bottom sheet screen. It renders the screen for the segment
 * type through the fragment's view model and takes the pattern key from the result. It then
 * registers a TopNavigation source whose ViewGroupSegmentLambda binds the segment into the
 * ViewGroup wrapper.
 */
package com.zoho.desk.platform.sdk.v2.ui.util

import com.zoho.desk.platform.binder.core.data.ZPDataItem
import android.view.ViewGroup
import com.zoho.desk.platform.binder.core.data.ZPScreenDataSource
import com.zoho.desk.platform.binder.core.ZPRender
import com.zoho.desk.platform.binder.core.ZPUIInstance
import com.zoho.desk.platform.binder.core.util.ZPScreenSegmentType
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPSegment
import com.zoho.desk.platform.sdk.v2.ui.fragment.ScreenBottomSheetFragment

class TopNavigationLambda(
    val fragment: ScreenBottomSheetFragment,
    val type: ZPScreenSegmentType
) : (ZPSegment, ViewGroup) -> Unit {
    override fun invoke(segment: ZPSegment, wrapper: ViewGroup) {
        val instance =
            fragment.viewModel.value.render(ZPUIInstance.Screen(type))
        // The key stays null unless render produced a ZPRender.Render.
        val patternKey = (instance as? ZPRender.Render)?.patternKey
        with(fragment) {
            viewModel.value
                .prepareScreenData(
                ZPScreenDataSource.TopNavigation(
                    ViewGroupSegmentLambda(wrapper, segment, this, patternKey)
                )
            )
        }
    }
}
