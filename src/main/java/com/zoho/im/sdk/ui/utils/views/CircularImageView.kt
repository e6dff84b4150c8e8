/*
 * Draws the image drawable as a circle inside a ring. onMeasure sizes the view from the drawable
 * plus a border on each side and stores the inner width. onDraw scales the current bitmap to the
 * canvas, uses it as a shader, and paints the ring and then the image circle. Both circles are
 * centred and sized from the measured width alone, so a view whose height differs from its width
 * still gets a circle whose diameter is the width.
 */
package com.zoho.im.sdk.ui.utils.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.headers.ChatUtils
import com.zoho.im.sdk.R

class CircularImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    private var shader: BitmapShader? = null
    private var bitmap: Bitmap? = null
    private var fillPaint: Paint? = null
    private var borderPaint: Paint? = null
    private var borderWidth = 5
    private var contentWidth = 0

    init {
        initPaints()

    }

    /**
     * Only a BitmapDrawable yields a bitmap. With any other drawable, or none, the bitmap from an
     * earlier draw stays in place and is drawn again.
     */
    private fun loadBitmap() {
        var bitmapDrawable = drawable as? BitmapDrawable
        bitmapDrawable?.let {
            bitmap = it.bitmap
        }
    }

    private fun measureHeight(measureSpecHeight: Int, measureSpecWidth: Int): Int {
        val specMode: Int = View.MeasureSpec.getMode(measureSpecHeight)
        val specSize: Int = View.MeasureSpec.getSize(measureSpecHeight)
        if (specMode == MeasureSpec.EXACTLY) {
            return specSize
        } else {
            // A drawable with no intrinsic height reports -1, which coerceAtLeast(0) turns into 0.
            // For example, height 40 with border 5 gives 50, and an AT_MOST limit of 48 then
            // yields 48.
            val baseSize: Int = (drawable?.intrinsicHeight ?: 0).coerceAtLeast(0) + (borderWidth * 2)
            return View.resolveSize(baseSize, measureSpecHeight)
        }
    }

    private fun measureWidth(measureSpec: Int): Int {

        val specMode: Int = View.MeasureSpec.getMode(measureSpec)
        val specSize: Int = View.MeasureSpec.getSize(measureSpec)

        if (specMode == MeasureSpec.EXACTLY) {
            // we were told how big to be
            return specSize
        } else {
            // fall back to the drawable width plus the border, within the given limit
            val baseSize: Int = (drawable?.intrinsicWidth ?: 0).coerceAtLeast(0) + (borderWidth * 2)
            return View.resolveSize(baseSize, measureSpec)
        }

    }

    // Init paints with smooth edges
    private fun initPaints() {
        fillPaint = Paint()
        fillPaint!!.isAntiAlias = true

        borderPaint = Paint()
        setBorderColor(ChatUtils.resolveThemeAttr(context, R.attr.imBackground))
        borderPaint!!.isAntiAlias = true
    }

    /**
     * super.onDraw is not called, so only the two circles appear, and nothing is drawn while no
     * bitmap has been loaded.
     */
    override fun onDraw(canvas: Canvas) {
        loadBitmap()
        // init shader
        if (bitmap != null) {
            // A new scaled bitmap is made on every draw. It is stretched to the whole canvas so
            // the shader's pixel coordinates line up with the view's.
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap!!, canvas.width, canvas.height, false)
            shader = BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            fillPaint!!.shader = shader

            // With width 100 and border 5, contentWidth is 90. The centre is (50, 50), the ring
            // circle has radius 50 and the image circle radius 45, which leaves a 5-pixel ring.
            val centerWidth = (contentWidth / 2)+ borderWidth
            val centerHeight = (contentWidth / 2)+ borderWidth
            val radius = borderWidth + (contentWidth / 2)
            canvas.drawCircle(
                    centerWidth.toFloat(),
                    centerHeight.toFloat(),
                    radius.toFloat(),
                    borderPaint!!)

            // This circle is drawn second so the image covers all but the outer ring of the
            // border-coloured circle.
            canvas.drawCircle(
                    centerWidth.toFloat(),
                    centerHeight.toFloat(),
                    (contentWidth / 2).toFloat(),
                    fillPaint!!)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = measureWidth(widthMeasureSpec)
        val height = measureHeight(heightMeasureSpec, widthMeasureSpec)
        // The border is taken off both sides, so contentWidth can go negative when the border is
        // wider than half the view.
        contentWidth = width - (borderWidth * 2)
        setMeasuredDimension(width, height)
    }

    fun setBorderColor(borderColor: Int) {
        if (borderPaint != null)
            borderPaint!!.color = borderColor
        invalidate()
    }

    /**
     * contentWidth changes only in onMeasure, and invalidate() does not remeasure. Until the next
     * layout pass, the circles use the new border with the old inner width.
     */
    fun setBorderWidth(borderWidth: Int) {
        this.borderWidth = borderWidth
        this.invalidate()
    }
}
