/*
 * Renders the segment into the view group handed in, passing "search", a ViewDataBinder over the
 * same bottom sheet, and the sheet's component listener.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import android.view.ViewGroup
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.screens.renderSegmentLayout

internal class SearchSegmentInitializer(private val segment: ZPlatformUIProto.ZPSegment, private val fragment: BottomSheetFragment) : (ViewGroup) -> Unit {
    override fun invoke(innerView: ViewGroup) {
        renderSegmentLayout(innerView, "search", segment, ViewDataBinder(fragment), fragment.zPlatformComponentListener, null)
    }
}
