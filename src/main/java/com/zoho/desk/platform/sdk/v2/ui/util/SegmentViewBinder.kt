/*
 * Builds segment views into a container and installs a RecyclerView touch listener that hides the
 * keyboard while the user touches or drags the list.
 */
package com.zoho.desk.platform.sdk.v2.ui.util

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.ui.classic.applyViewStyle
import com.zoho.desk.platform.sdk.ui.classic.createViewLayoutParams
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.ZPViewGenerationData
import com.zoho.desk.platform.sdk.v2.ui.component.util.findItemByKey
import com.zoho.desk.platform.sdk.v2.ui.component.util.generateView
import com.zoho.desk.platform.sdk.v2.ui.component.util.resolveSegmentList

/**
 * Replaces the container's children with one vertical LinearLayout sized and styled from the
 * segment, then looks up the segment entry matching the app id and segmentKey; when none matches,
 * the layout stays empty.
 */
fun bindSegment(
    container: ViewGroup,
    segmentData: ZPlatformUIProto.ZPSegment,
    prepareData: (ObservableDataItem) -> Unit,
    componentListener: ComponentListener,
    segmentKey: String?,
) {
    container.removeAllViews()
    val containerLinear = LinearLayout(container.context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = this.createViewLayoutParams(segmentData.segmentSizeAttribute,
            null
        )
        applyViewStyle(componentListener, segmentData.style, isGroup = true)
    }
    container.addView(containerLinear)
    val app = componentListener.appDataProvider

    segmentData.resolveSegmentList(app).findItemByKey(
        app.appId,
        segmentKey,
    )?.let {
        generateView(
            ZPViewGenerationData(
                containerLinear,
                it,
                prepareData,
                componentListener
            )
        )
    }
}

@SuppressLint("ClickableViewAccessibility")
fun setOnTouchListenerForHideKeyboard(view: RecyclerView) {
    view.setOnTouchListener { v, event ->
        onTouchHideKeyboard(view, v, event)
    }
}

/**
 * [Detect the touch events to hide the keyboard]
 */
private fun onTouchHideKeyboard(view: RecyclerView, v: View, event: MotionEvent): Boolean {
    view.performClick()
    // For down and move the event is passed to the list's own onTouchEvent by hand and true is
    // returned, so the framework does not deliver it a second time; other actions such as up
    // return false and reach onTouchEvent normally.
    if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
        v.onTouchEvent(event)
        DimensionUtils.hideKeyboard(view)
    } else {
        return false
    }
    return true
}
