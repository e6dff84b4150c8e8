/*
 * Renders the given segment as a top navigation bar into the view it is invoked with. It uses a
 * BindTopNavigationFunction for the bottom sheet fragment and that fragment's component listener.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.sdk.ui.classic.screens.renderTopNavigation
import android.view.ViewGroup
import com.zoho.desk.platform.proto.ZPlatformUIProto
internal class SegmentViewBinder(
    private val segment: ZPlatformUIProto.ZPSegment,
    private val fragment: BottomSheetFragment
) : Function1<ViewGroup, Unit> {
    override fun invoke(view: ViewGroup) {
        view.renderTopNavigation(
            segment,
            BindTopNavigationFunction(fragment),
            fragment.zPlatformComponentListener
        )
    }
}
