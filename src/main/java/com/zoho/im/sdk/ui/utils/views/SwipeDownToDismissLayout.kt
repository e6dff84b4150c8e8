/*
 * Treats a downward drag of more than 50 pixels between touch-down and touch-up as a dismiss
 * gesture and reports it to the hosting context when that context implements DismissListener.
 */
package com.zoho.im.sdk.ui.utils.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class SwipeDownToDismissLayout : FrameLayout {

    private var touchStartY = 0f
    private var dismissListener: DismissListener?

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        // The listener comes only from the context, so a context that does not implement the
        // interface leaves it null and no dismiss is reported.
        dismissListener = context as? DismissListener
    }

    constructor(context: Context, attributeSet: AttributeSet) : this(context, attributeSet, 0)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        var dismissSignaled = false

        when(ev.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartY = ev.y
            }
            MotionEvent.ACTION_UP -> {
                val deltaY = ev.y - touchStartY
                // For example, a down at y = 100 and an up at y = 180 gives 80, which calls
                // onDismiss. The event is intercepted only when a listener exists. Otherwise
                // FrameLayout's default decides.
                if (deltaY > 0 && deltaY > 50) {
                    dismissSignaled = dismissListener != null
                    dismissListener?.onDismiss()
                }
            }
            else -> {

            }
        }

        return when (dismissSignaled) {
            true -> true
            false -> super.onInterceptTouchEvent(ev)
        }
    }

    interface DismissListener {
        fun onDismiss()
    }
}
