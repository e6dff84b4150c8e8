/*
 * Image view that, while marked selected, draws a small dot over its normal image. The dot is an
 * outer circle in the colour resolved for R.attr.imBackground, with a slightly smaller circle in
 * ChatUtils.getAccentTint's colour on top, which leaves a thin ring of the first colour.
 * setSelectionStatus switches the dot on or off and triggers the redraw.
 */
package com.zoho.im.sdk.ui.utils.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.headers.ChatUtils
import app.headers.ChatUtils.dpToPxRounded
import com.zoho.im.sdk.R

class FilterIconView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    private var fillPaint: Paint? = null
    private var borderPaint: Paint? = null
    private var strokeWidth = 5
    private var selected = false
    /**
     * The dot's centre is computed once at construction from dpToPxRounded(44) and
     * dpToPxRounded(28). It does not follow the view's size or layout direction.
     */
    private var centerX: Float = dpToPxRounded(44).toFloat()
    private var centerY: Float = dpToPxRounded(28).toFloat()

    init {
        initPaints()
    }

    // Init paints with smooth edges
    private fun initPaints() {
        fillPaint = Paint()
        fillPaint!!.isAntiAlias = true

        borderPaint = Paint()
        setBorderColor(ChatUtils.resolveThemeAttr(context, R.attr.imBackground))
        borderPaint!!.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Unselected views show only what super.onDraw painted.
        if(!selected)  return
        //draw outer circle in the background colour
        fillPaint!!.color = ChatUtils.resolveThemeAttr(context, R.attr.imBackground)
        fillPaint!!.isAntiAlias = true
        // The larger circle must be drawn first: the radius-5 circle drawn over it leaves a ring
        // as wide as the difference between the two radii.
        canvas.drawCircle(
                centerX,
                centerY,
                dpToPxRounded(6).toFloat(),
                fillPaint!!)
        //draw inner circle in the accent tint
        fillPaint!!.color = ChatUtils.getAccentTint(context)
        canvas.drawCircle(
                centerX,
                centerY,
                dpToPxRounded(5).toFloat(),
                fillPaint!!)
    }

    fun setBorderColor(borderColor: Int) {
        if (borderPaint != null)
            borderPaint!!.color = borderColor
        invalidate()
    }

    fun setSelectionStatus(status: Boolean){
        selected = status
        invalidate()
    }
}
