/*
 * Draws a row of tick-mark drawables over a seek bar's track, one drawable for ticks the progress
 * has not reached yet and another for ticks it has already passed. Both drawables come from XML
 * attributes read once at construction, and each reassignment triggers a redraw. On every draw the
 * stock seek bar is painted first, then both tick passes run over the same tick positions, each
 * skipping the ticks that belong to the other.
 */
package com.zoho.displayfields.profileselection

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import com.zoho.displayfields.R

class SeekBarWithProgressTickMark(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Drawn at ticks whose index is above the current progress.
     */
    private var toCrossTickMark: Drawable? = null
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Drawn at ticks whose index is below the current progress.
     */
    private var crossedTickMark: Drawable? = null
        set(value) {
            field = value
            invalidate()
        }

    init {
        readAttributes(attrs)
    }

    private fun drawToCrossTickMarks(canvas: Canvas?, toCrossTickMark: Drawable?) {
        if (canvas == null || toCrossTickMark == null) {
            return
        }
        // Ticks sit at every integer from 0 to max, so max + 1 positions; a max of 0 or 1 draws
        // nothing.
        val count = max
        if (count <= 1) {
            return
        }
        val w = toCrossTickMark.intrinsicWidth
        val h = toCrossTickMark.intrinsicHeight
        // Bounds are centred on the origin so each draw lands centred on the tick point; a
        // negative intrinsic size falls back to a 2×2 box.
        val halfW = if (w >= 0) w / 2 else 1
        val halfH = if (h >= 0) h / 2 else 1
        toCrossTickMark.setBounds(-halfW, -halfH, halfW, halfH)
        // Example: width 300, padding 10 on each side, max 4 gives spacing 70, so ticks at x = 10,
        // 80, 150, 220, 290 along the vertical middle.
        val spacing = (width - paddingLeft - paddingRight).toFloat() / count
        val saveCount = canvas.save()
        canvas.translate(paddingLeft.toFloat(), (height / 2).toFloat())
        for (i in 0..count) {
            // With progress 2, this pass draws ticks 3 and 4, the other pass draws 0 and 1, and
            // tick 2 under the thumb gets neither.
            if (i > progress) {
                toCrossTickMark.draw(canvas)
            }
            canvas.translate(spacing, 0F)
        }
        canvas.restoreToCount(saveCount)
    }

    private fun drawCrossedTickMarks(canvas: Canvas?, crossedTickMark: Drawable?) {
        if (canvas == null || crossedTickMark == null) {
            return
        }
        val count = max
        if (count <= 1) {
            return
        }
        val w = crossedTickMark.intrinsicWidth
        val h = crossedTickMark.intrinsicHeight
        val halfW = if (w >= 0) w / 2 else 1
        val halfH = if (h >= 0) h / 2 else 1
        crossedTickMark.setBounds(-halfW, -halfH, halfW, halfH)
        val spacing = (width - paddingLeft - paddingRight).toFloat() / count
        val saveCount = canvas.save()
        canvas.translate(paddingLeft.toFloat(), (height / 2).toFloat())
        for (i in 0..count) {
            if (i < progress) {
                crossedTickMark.draw(canvas)
            }
            canvas.translate(spacing, 0F)
        }
        canvas.restoreToCount(saveCount)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        // Without attributes both drawables stay null and both draw passes return early.
        attrs ?: return
        try {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SeekBarWithProgressTickMark)
            // Only a drawable actually set in XML replaces the field, and the setter invalidates
            // the view.
            typedArray.getDrawable(R.styleable.SeekBarWithProgressTickMark_toCrossTickMark)?.apply {
                toCrossTickMark = this
            }

            typedArray.getDrawable(R.styleable.SeekBarWithProgressTickMark_crossedTickMark)?.apply {
                crossedTickMark = this
            }
            typedArray.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Ticks are painted after the stock track and thumb, so they appear on top of both.
        super.onDraw(canvas)
        drawToCrossTickMarks(canvas, toCrossTickMark)
        drawCrossedTickMarks(canvas, crossedTickMark)
    }
}
