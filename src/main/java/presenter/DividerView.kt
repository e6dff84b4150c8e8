/*
 * Draws 1dp divider lines along any chosen set of this view's four edges. setBorders stores the
 * edge flags and requests a redraw, and onDraw strokes each enabled edge with the shared paint.
 */
package presenter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import com.zoho.support.R

class DividerView @JvmOverloads constructor(context : Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0) : View(context, attrs, defStyleAttr){


    private var drawLeft = false
    private var drawTop = false
    private var drawRight = false
    private var drawBottom = false
    /**
     * The stroke width is 1dp converted to pixels through the display metrics, so it stays
     * visually the same on every density; for example, it is 3px at 3x density.
     */
    private val dividerPaint = Paint().apply {
        strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1f,
            context.resources.displayMetrics
        )
        color = ContextCompat.getColor(context, R.color.divider_color)
    }

    fun setBorders(left: Boolean, top: Boolean, right: Boolean, bottom: Boolean) {
        drawLeft = left
        drawTop = top
        drawRight = right
        drawBottom = bottom
        // Without invalidate, new flags would only show after some other redraw of the view.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Each edge runs along the exact boundary coordinate, 0 or width/height, across the full
        // length of the opposite axis.
        if (drawLeft)
            canvas.drawLine(0f, 0f, 0f, height.toFloat(), dividerPaint)
        if (drawTop)
            canvas.drawLine(0f, 0f, width.toFloat(), 0f, dividerPaint)
        if (drawRight)
            canvas.drawLine(width.toFloat(), 0f, width.toFloat(), height.toFloat(), dividerPaint)
        if (drawBottom)
            canvas.drawLine(0f, height.toFloat(), width.toFloat(), height.toFloat(), dividerPaint)
    }


}
