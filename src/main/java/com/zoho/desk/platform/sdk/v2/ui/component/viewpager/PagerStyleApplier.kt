/*
 * Applies a ZPItemStyle to the component's ViewPager2: the scroll flag turns swiping on or off,
 * and the tint colors the inner RecyclerView's edge effect. Each call also jumps to
 * segmentToSelect.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.viewpager

import androidx.recyclerview.widget.RecyclerView
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.setEdgeEffectColor
import com.zoho.desk.platform.sdk.v2.ui.util.isScrollEnabled

internal class PagerStyleApplier(
    private val component: ViewPagerComponent,
) : (ZPlatformUIProto.ZPItemStyle) -> Unit {

    override fun invoke(style: ZPlatformUIProto.ZPItemStyle) {
        component.pager?.setUserInputEnabled(isScrollEnabled(style))

        (component.pager?.getChildAt(0) as? RecyclerView)?.let {
            it.setEdgeEffectColor(
                style.tintColorId,
                component.context,
                component.componentListener.appDataProvider.themeColorPalettes,
            )
        }

        val segmentToSelect = style.tabViewStyle.segmentToSelect
        // The jump is not animated. Every reapplied style resets the page to segmentToSelect, even
        // after the user has swiped elsewhere.
        component.pager?.setCurrentItem(segmentToSelect, false)
    }
}
