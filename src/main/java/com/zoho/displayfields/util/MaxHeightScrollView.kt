/*
 * A ScrollView with the same height cap and scrolling switch as MaxHeightNestedScrollView. It also
 * exposes a getter for the switch. maxHeight is read in the constructor from the
 * MaxHeightNestedScrollView styleable and applied during measuring. The flag gates interception
 * and touch-down handling.
 */
package com.zoho.displayfields.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView
import com.zoho.displayfields.R

class MaxHeightScrollView : ScrollView {
    var maxHeight = -1
    /**
     * There is no initializer here. The three-argument constructor, which the two-argument one
     * delegates to, assigns it.
     */
    private var scrollingEnabled : Boolean

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        readAttributes(context, attrs, defStyle)
        scrollingEnabled = true
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightNestedScrollView, defStyle, 0)
        // When the attribute is missing the result is 0, which disables the cap.
        maxHeight = attributes.getDimensionPixelSize(R.styleable.MaxHeightNestedScrollView_maxHeight, 0)
        attributes.recycle()
    }

    fun isScrollingEnabled() : Boolean{
        return scrollingEnabled
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // While disabled, this view never intercepts, so every touch reaches the children.
        return scrollingEnabled && super.onInterceptTouchEvent(event);
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For example, maxHeight 200 px yields an AT_MOST 200 spec, whatever the parent offered. A
        // cap of 0 or below keeps the parent's spec unchanged.
        val newHeightSpec = if (maxHeight > 0)
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        else
            heightMeasureSpec
        super.onMeasure(widthMeasureSpec, newHeightSpec)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        // Only ACTION_DOWN is checked. A rejected down keeps this view from tracking the gesture,
        // while later events use the default handling.
        if (action == MotionEvent.ACTION_DOWN) return scrollingEnabled && super.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    fun setScrollingEnabled(enabled: Boolean) {
        scrollingEnabled = enabled
    }
}
