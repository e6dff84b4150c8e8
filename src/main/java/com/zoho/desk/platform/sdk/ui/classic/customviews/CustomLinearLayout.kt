package com.zoho.desk.platform.sdk.ui.classic.customviews

import android.content.Context
import android.view.View
import android.widget.LinearLayout

/**
 * A horizontal layout whose children can hug their content: when the children need more width
 * than there is, the ones with the lowest hugging priority give up width first, so that text with
 * a higher priority keeps its full size.
 */
class CustomLinearLayout(context: Context) : LinearLayout(context) {

    private val huggingPriorities = HashMap<Int, Int>()

    /**
     * index is the child's position; priority 3 is high, 2 medium, 1 low (0 with enabled false: none).
     */
    fun setHuggingPriority(index: Int, enabled: Boolean, priority: Int) {
        if (enabled) huggingPriorities[index] = priority else huggingPriorities.remove(index)
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val available = MeasureSpec.getSize(widthMeasureSpec) - paddingStart - paddingEnd
        if (orientation != HORIZONTAL || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) return
        val children = (0 until childCount).map { getChildAt(it) }.filter { it.visibility != View.GONE }
        var overflow = children.sumOf { it.measuredWidth + margins(it) } - available
        if (overflow <= 0) return
        val byPriority = children.sortedBy { huggingPriorities[indexOfChild(it)] ?: 0 }
        for (child in byPriority) {
            if (overflow <= 0) break
            val shrink = minOf(overflow, child.measuredWidth)
            val width = child.measuredWidth - shrink
            child.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(child.measuredHeight, MeasureSpec.EXACTLY)
            )
            overflow -= shrink
        }
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    private fun margins(child: View): Int =
        (child.layoutParams as? MarginLayoutParams)?.let { it.marginStart + it.marginEnd } ?: 0
}
