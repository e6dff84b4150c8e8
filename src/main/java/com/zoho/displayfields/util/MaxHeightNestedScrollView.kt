/*
 * A NestedScrollView that caps its own height and lets callers turn scrolling off. The cap comes
 * from the maxHeight XML attribute, read once in the constructor, and is applied during measuring.
 * One flag decides whether this view intercepts touches or reacts to a touch-down. Children still
 * receive touches while the flag is off.
 */
package com.zoho.displayfields.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import com.zoho.displayfields.R

class MaxHeightNestedScrollView : NestedScrollView {
    /**
     * A value of 0 or below means no cap. The constructor replaces the initial -1 with the XML
     * value, or with 0 when the attribute is absent.
     */
    var maxHeight = -1
    private var scrollingEnabled = false

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        readAttributes(context, attrs, defStyle)
        this.scrollingEnabled = true
    }


    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightNestedScrollView, defStyle, 0)
        this.maxHeight = attributes.getDimensionPixelSize(R.styleable.MaxHeightNestedScrollView_maxHeight, 0)
        attributes.recycle()
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // When scrolling is disabled, this view never steals a gesture from its children.
        return scrollingEnabled && super.onInterceptTouchEvent(event)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A positive maxHeight replaces the parent's height spec with an AT_MOST bound. For
        // example, with maxHeight 300 px the content measures at most 300 px and scrolls beyond
        // that.
        val newHeightSpec = if (maxHeight > 0)
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        else
            heightMeasureSpec
        super.onMeasure(widthMeasureSpec, newHeightSpec)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        // Only the initial down event is gated. Because scrolling never starts from a rejected
        // down, the following move events fall through to the default handling.
        if (action == MotionEvent.ACTION_DOWN) return scrollingEnabled && super.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    fun setScrollingEnabled(enabled: Boolean) {
        scrollingEnabled = enabled
    }
}
