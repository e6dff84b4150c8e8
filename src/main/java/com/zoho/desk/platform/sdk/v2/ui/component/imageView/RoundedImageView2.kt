/*
 * Image view that clips its drawing to a rounded rectangle covering the whole view when radius is
 * positive.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.imageView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class RoundedImageView2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
    var radius: Float? = null

    override fun onDraw(canvas: Canvas) {
        // A null, zero or negative radius skips clipping and draws a plain rectangle.
        radius?.takeIf { it > 0 }?.let { radiusConstant ->
            val path = Path().apply {
                addRoundRect(
                    RectF(
                        0f, 0f, width.toFloat(), height.toFloat()
                    ), radiusConstant, radiusConstant, Path.Direction.CW
                )
            }
            // The clip must be set before super.onDraw, so the image is drawn inside it.
            canvas.clipPath(path)
        }
        super.onDraw(canvas)
    }
}
