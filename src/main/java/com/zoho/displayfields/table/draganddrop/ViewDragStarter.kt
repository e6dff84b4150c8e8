/*
 * Starts a platform drag-and-drop from a view whose shadow is the view's size but blank, passing
 * the clip data and local state through with no flags.
 */
package com.zoho.displayfields.table.draganddrop

import android.content.ClipData
import android.graphics.Canvas
import android.graphics.Point
import android.view.View

// Starts a drag whose shadow has the view's size but draws nothing
internal fun startDragAndDrop(view: View, data: ClipData?, localState: Any?) {
    view.startDragAndDrop(
        data,
        object : View.DragShadowBuilder() {
            override fun onProvideShadowMetrics(shadowSize: Point?, touchPoint: Point?) {
                shadowSize?.set(view.width, view.height)
            }

            override fun onDrawShadow(canvas: Canvas) {}
        },
        localState,
        0
    )
}
