/*
 * Lays out a radio group that must hold exactly two radio buttons side by side in a single row,
 * with no gaps between them. Measuring first checks the child count and types, then sizes each
 * button at its natural width. If the pair plus padding overflows the width chosen by the parent
 * group's own measurement, it shrinks one or both buttons to fit. Layout then places the measured
 * children edge to edge from the start side, honouring right-to-left direction.
 */
package com.zoho.displayfields.profileselection.ui.component

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

class AKPairedRadioButton @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) : RadioGroup(context, attr) {

    /**
     * Single line with end ellipsis, so a button forced narrower truncates its label instead of
     * wrapping.
     */
    private fun setDefaultProperties(button: RadioButton) {
        button.maxLines = 1
        button.ellipsize = TextUtils.TruncateAt.END

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val parentTop = paddingTop
        var childLeft = paddingLeft
        // Converts the right edge to local coordinates, then moves leftward by each child's width
        // so the first child ends up at the right.
        var parentRight = right - paddingRight - left
        val elementCount = childCount
        when (layoutDirection) {
            LAYOUT_DIRECTION_RTL -> {
                for (index in 0 until elementCount) {
                    val childView = getChildAt(index)
                    // Children are top-aligned at the top padding; no vertical centring is
                    // applied.
                    childView.layout(
                        parentRight - childView.measuredWidth,
                        parentTop,
                        parentRight,
                        parentTop + childView.measuredHeight
                    )
                    parentRight -= childView.measuredWidth
                }
            }
            else -> {
                for (index in 0 until elementCount) {
                    val childView = getChildAt(index)
                    childView.layout(
                        childLeft,
                        parentTop,
                        childLeft + childView.measuredWidth,
                        parentTop + childView.measuredHeight
                    )
                    childLeft += childView.measuredWidth
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Any other child count or type throws during measurement, so the layout cannot be shown
        // in that state.
        if (childCount != 2) {
            throw Exception("Radio Group should contain two radioGroups ::Mandatory Two not less than that or more than that")
        }
        if (getChildAt(0) !is RadioButton) {
            throw Exception("Invalid First Element :: First Element should be RadioGroup")
        }
        if (getChildAt(1) !is RadioButton) {
            throw Exception("Invalid Second Element :: Second Element should be RadioGroup")
        }
        val child1 = getChildAt(0) as RadioButton
        val child2 = getChildAt(1) as RadioButton
        setDefaultProperties(child1)
        setDefaultProperties(child2)
        // A spec of 0 is UNSPECIFIED mode, giving each button its natural, unconstrained size.
        child1.measure(0, 0)
        child2.measure(0, 0)
        val newWidth: Int = measuredWidthAndState
        val skinnyChildWidth = child1.measuredWidth
        val skinnyChildWidth1 = child2.measuredWidth
        val paddingLR = (paddingRight + paddingLeft)
        // The buttons are only resized when their natural widths plus horizontal padding exceed
        // the measured width.
        if (skinnyChildWidth + skinnyChildWidth1 + paddingLR > newWidth) {
            // For an odd width such as 401, halfOfNewWidth is 200 and the other half is 201.
            val halfOfNewWidth = newWidth / 2
            val theOtherHalfNewWidth = newWidth - halfOfNewWidth
            // Both buttons are too wide for a half, e.g. 260 and 240 against a width of 400 with
            // 20 padding: each gets exactly 200 − 10 = 190.
            if (skinnyChildWidth > theOtherHalfNewWidth && skinnyChildWidth1 > theOtherHalfNewWidth) {
                child1.measure(
                    MeasureSpec.makeMeasureSpec(
                        halfOfNewWidth - (paddingLR / 2),
                        MeasureSpec.EXACTLY
                    ), 0
                )
                child2.measure(
                    MeasureSpec.makeMeasureSpec(
                        halfOfNewWidth - (paddingLR / 2),
                        MeasureSpec.EXACTLY
                    ), 0
                )

            } else {
                // Only the wider button shrinks; with 300 and 150 against 400 with 20 padding, the
                // first button gets 400 − 150 − 20 = 230, and the narrower one keeps its natural
                // width.
                if (skinnyChildWidth > skinnyChildWidth1) {
                    child1.measure(
                        MeasureSpec.makeMeasureSpec(
                            newWidth - skinnyChildWidth1 - (paddingLR),
                            MeasureSpec.EXACTLY
                        ), 0
                    )
                } else {
                    child2.measure(
                        MeasureSpec.makeMeasureSpec(
                            newWidth - skinnyChildWidth - (paddingLR),
                            MeasureSpec.EXACTLY
                        ), 0
                    )
                }
            }

        }
        val parentWidth = paddingRight + paddingLeft+child1.measuredWidth+child2.measuredWidth
        // Height is taken from the second button only.
        val parentHeight = paddingTop+ paddingBottom+ child2.measuredHeight
        // resolveSize clips the padded sums to the parent's spec, so AT_MOST or EXACTLY limits
        // still win.
        setMeasuredDimension(
            View.resolveSize(
                Math.max(
                    parentWidth,
                    suggestedMinimumWidth
                ), widthMeasureSpec
            ), View.resolveSize(parentHeight, heightMeasureSpec)
        )

    }
}
