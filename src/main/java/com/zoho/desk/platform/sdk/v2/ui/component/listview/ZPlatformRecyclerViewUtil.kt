/*
 * Configures a RecyclerView from an item style: scroll flags, a linear or grid layout manager
 * whose scrolling also depends on isScroll(), the overlap decoration, list inset and optional page
 * snapping. The snap helper and decoration added here are recorded in a RecyclerViewProperties
 * object kept in the view's tag. A later call on the same view reads them back and detaches them
 * before adding new ones, so repeated configuration does not stack decorations or snap helpers.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.listview

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPDirection
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPItemStyle
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPListStyle
import com.zoho.desk.platform.sdk.ui.classic.applyListInset
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils
import com.zoho.desk.platform.sdk.ui.util.orFalse
import com.zoho.desk.platform.sdk.v2.ui.util.isScroll

fun RecyclerView.setConfiguration(style: ZPItemStyle) {
    this.isScrollContainer = style.isScroll()
    this.isNestedScrollingEnabled = style.isScroll()
    // 0 and 1 are the RecyclerView HORIZONTAL and VERTICAL orientation constants.
    val orientation = if (style.scrollStyle.direction == ZPDirection.horizontal) 0 else 1
    var layoutManager: LinearLayoutManager = object : LinearLayoutManager(context, orientation, false) {
        // Items are still laid out when the style does not scroll; only user scrolling is turned
        // off.
        override fun canScrollHorizontally(): Boolean = style.isScroll() && super.canScrollHorizontally()
        override fun canScrollVertically(): Boolean = style.isScroll() && super.canScrollVertically()
    }
    (this.tag as? RecyclerViewProperties)?.apply {
        // Passing null detaches the previous snap helper; the old overlap decoration is removed so
        // its offsets are not applied twice.
        this.pagerSnapHelper?.attachToRecyclerView(null)
        this.overlapItemDecoration?.let { decoration ->
            this@setConfiguration.removeItemDecoration(decoration)
        }
    }
    when (style.listStyle.layoutType) {
        ZPListStyle.ZPListLayoutType.grid -> {
            // A missing column count gives one column; a fractional one is truncated, so 2.9 gives
            // 2.
            val spanCount = DimensionUtils.optionalFloat(style.listStyle.gridColumnCount)?.toInt() ?: 1
            layoutManager = object : GridLayoutManager(context, spanCount, orientation, false) {
                override fun canScrollHorizontally(): Boolean = style.isScroll() && super.canScrollHorizontally()
                override fun canScrollVertically(): Boolean = style.isScroll() && super.canScrollVertically()
            }
        }
        ZPListStyle.ZPListLayoutType.overlap -> {
            // A missing scroll style falls back to horizontal overlap.
            val direction = style.scrollStyle?.direction ?: ZPDirection.horizontal
            val spacingItemDecoration = SpacingItemDecoration(direction)
            (this.tag as? RecyclerViewProperties ?: RecyclerViewProperties().also {
                this.tag = it
            }).apply {
                this.overlapItemDecoration = spacingItemDecoration
            }
            this.addItemDecoration(spacingItemDecoration)
        }
        else -> Unit
    }


    this.layoutManager = layoutManager
    if (style.listStyle.hasListInset().orFalse()) {
        clipToPadding = false
        applyListInset(style.listStyle.listInset)
    }

    // Overlap layouts never get page snapping, even when paging is enabled.
    if (style.listStyle.layoutType != ZPListStyle.ZPListLayoutType.overlap && style.scrollStyle.isPagingEnabled) {
        PagerSnapHelper().also {
            (this.tag as? RecyclerViewProperties ?: RecyclerViewProperties().also {
                this.tag = it
            }).apply {
                this.pagerSnapHelper = it
            }
            it.attachToRecyclerView(this)
        }
    }
}
