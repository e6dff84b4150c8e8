/*
 * Draws a bitmap clipped to a rounded rectangle that fills the drawable's bounds. The bitmap is
 * set as a paint shader once at construction. onBoundsChange copies the bounds into a float rect
 * that draw uses, and the alpha, dither and filter setters change the shared paint before
 * redrawing.
 */
package com.zoho.im.sdk.ui.utils.views

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

class RoundedBitmapDrawable(private val bitmap: Bitmap, private val cornerRadius: Float) : Drawable() {

    private val paint = Paint()
    private val bounds = RectF()
    private var alpha = 10
    private val shader: BitmapShader

    init {
        paint.isAntiAlias = true
        paint.isDither = true

        // The shader has no scaling matrix, so the bitmap is painted at its own pixel size from
        // the canvas origin; CLAMP repeats its edge pixels over any part of the bounds it does not
        // reach.
        shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.shader = shader
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)
    }

    override fun getIntrinsicHeight(): Int {
        return bitmap.height
    }

    override fun getIntrinsicWidth(): Int {
        return bitmap.width
    }

    /**
     * Reported as translucent because the area outside the rounded corners stays transparent.
     */
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // draw reads only this copy; until bounds are set it is empty and nothing appears.
        this.bounds.set(bounds)
    }

    override fun setAlpha(alpha: Int) {
        // Only a changed value triggers a redraw.
        if (paint.alpha != alpha) {
            paint.alpha = alpha
            invalidateSelf()
        }
    }

    override fun setColorFilter(filter: ColorFilter?) {
        paint.colorFilter = filter
    }

    override fun setDither(value: Boolean) {
        paint.isDither = value
        invalidateSelf()
    }

    override fun setFilterBitmap(flag: Boolean) {
        paint.isFilterBitmap = flag
        invalidateSelf()
    }
}
