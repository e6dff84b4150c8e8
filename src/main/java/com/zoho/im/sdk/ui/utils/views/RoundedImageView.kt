/*
 * Wraps bitmaps in RoundedBitmapDrawable, with a corner radius chosen by the configured UI theme,
 * and also offers a helper that always uses a radius of 0.
 */
package com.zoho.im.sdk.ui.utils.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.im.ImManager
import com.zoho.im.sdk.ui.utils.IMConfig

class RoundedImageView(context: Context?, attrs: AttributeSet?) : AppCompatImageView(context!!, attrs) {
    private val borderWidth = 8f
    private val borderColor = Color.LTGRAY

    override fun setImageBitmap(bm: Bitmap?) {
        bm?.let {
            // The theme is compared with three IMConfig.DEFAULTS values. getGravity gives half the
            // bitmap width, for example 60 for a bitmap 120 pixels wide. getMinLines gives 0 and
            // getMaxLines gives 100. Any other theme sets nothing, and a null bitmap is ignored.
            when(ImManager.instance.imUiConfiguration.theme) {
                IMConfig.DEFAULTS.getGravity() -> {
                    setImageDrawable(RoundedBitmapDrawable(bm, (bm.width / 2).toFloat()))
                }
                IMConfig.DEFAULTS.getMinLines() -> {
                    setImageDrawable(RoundedBitmapDrawable(bm, 0f))
                }
                IMConfig.DEFAULTS.getMaxLines() -> {
                    setImageDrawable(RoundedBitmapDrawable(bm, 100f))
                }
            }
        }
    }

    fun setSquareImageBitmap(bm: Bitmap?) {
        bm?.let{
            setImageDrawable(RoundedBitmapDrawable(bm, 0f))
        }
    }
}
