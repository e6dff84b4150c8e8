/*
 * Builds a RecyclerView inside a FrameLayout from list segments and stops parents from
 * intercepting its touches. setupRecyclerView replaces the container's children, sizes and styles
 * the list, attaches the given layout manager and adapter, then hands the list back through
 * onLayoutRendered.
 */
package com.zoho.desk.platform.sdk.ui.classic.recyclerview

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter.PatternListAdapter
import com.zoho.desk.platform.sdk.ui.classic.applyListInset
import com.zoho.desk.platform.sdk.ui.classic.applyMargins
import com.zoho.desk.platform.sdk.ui.classic.createLinearLayoutParams
import com.zoho.desk.platform.sdk.ui.util.setParentInterceptDisabled

/**
 * Runs on every touch; returning false leaves the event to the RecyclerView's own handling.
 */
internal fun onViewTouch(view: View, event: MotionEvent?): Boolean {
    view.setParentInterceptDisabled(true)
    return false
}

internal fun FrameLayout.setupRecyclerView(
        listData: ZPlatformUIProto.ZPSegment?, listStyleSegment: ZPlatformUIProto.ZPSegment?,
        dataAdapter: PatternListAdapter, layoutManager: RecyclerView.LayoutManager,
        onLayoutRendered: (RecyclerView) -> Unit, zpScreen: ZPlatformUIProto.ZPScreen
) {
    removeAllViews()
    val context = this.context

    val recyclerView = RecyclerView(context).apply {
        // Derived from the screen's rUid, so rebuilding the same screen gives the same id.
        val screenId = zpScreen.rUid + "Z_PLATFORM_RECYCLER_VIEW"
        id = screenId.hashCode()
    }
    val listSizeAttributes = listData?.getSegmentSizeAttribute()
    recyclerView.layoutParams = listSizeAttributes?.let {
        recyclerView.createLinearLayoutParams(it)
    } ?: LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)

    recyclerView.layoutManager = layoutManager
    recyclerView.adapter = dataAdapter

    recyclerView.setOnTouchListener(::onViewTouch)

    // The inset is applied whenever present, but clipToPadding is turned off only when
    // hasListInset reports one.
    listStyleSegment?.style?.listStyle?.listInset?.let {
        if (listStyleSegment.style.listStyle.hasListInset()) {
            recyclerView.clipToPadding = false
        }
        recyclerView.applyListInset(it)
    }
    listStyleSegment?.segmentSizeAttribute?.let {
        recyclerView.applyMargins(it)
    }
    addView(recyclerView)
    // Called last, once the list is in the hierarchy.
    onLayoutRendered(recyclerView)
}
