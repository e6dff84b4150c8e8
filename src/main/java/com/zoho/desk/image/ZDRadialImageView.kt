/*
 * Image view that clips its drawing to a rounded rectangle when a positive corner radius is set.
 */
package com.zoho.desk.image

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.zoho.desk.platform.sdk.ui.util.orZero

open class ZDRadialImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var radius: Float? = null

    public override fun onDraw(canvas: Canvas) {
        // A null, zero or negative radius skips clipping; a radius of 8f on a 100x50 view clips to
        // that full rectangle with 8-unit corners.
        radius.takeIf { it.orZero() > 0 }?.let {
            val path = Path()
            path.addRoundRect(
                RectF(0f, 0f, this.width.toFloat(), this.height.toFloat()),
                it, it, Path.Direction.CW
            )
            canvas.clipPath(path)
        }
        super.onDraw(canvas)
    }
}
