/*
 * Grid layout manager whose scrolling the item style can switch off: when a scroll style is
 * present, each direction scrolls only if isScrollEnabled and the grid's own orientation check
 * both allow it.
 */
package com.zoho.desk.platform.sdk.ui.classic.listview

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

import com.zoho.desk.platform.proto.ZPlatformUIProto

class ZPlatformDynamicRecyclerViewLayoutManager(spanCount:Int,context: Context?,val style:ZPlatformUIProto.ZPItemStyle) : GridLayoutManager(context, spanCount) {


    override fun canScrollHorizontally(): Boolean {
        if (style.scrollStyle != null) {
            return style.scrollStyle.isScrollEnabled && super.canScrollHorizontally()
        }
        // Without a scroll style the grid's orientation alone decides; for example, a vertical
        // grid still scrolls vertically.
        return super.canScrollHorizontally()
    }

    override fun canScrollVertically(): Boolean {
        if (style.scrollStyle != null) {
            return style.scrollStyle.isScrollEnabled && super.canScrollVertically()
        }
        return super.canScrollVertically()
    }
}
