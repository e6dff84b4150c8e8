/*
 * Supplies drawables for images in HTML rendered into a TextView, returning a placeholder at once
 * and swapping in the downloaded or error image later. getDrawable builds a LevelListDrawable
 * whose level 0 is a placeholder icon. For https sources it enqueues a Coil request whose target
 * adds level 1 for the loaded image or level 2 for the error image, switches to that level, and
 * reassigns the TextView's text so the span is laid out again with the new bounds.
 */
package app.ticket.timeline

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zoho.support.R
import com.zoho.support.util.AppConstants
import coil.request.ImageRequest
import coil.target.Target

class HtmlImageGetter(val textView: TextView, val widthProvider: (() -> Int?)? = null) : Html.ImageGetter {


    override fun getDrawable(source: String?): Drawable {
        val levelListDrawable = LevelListDrawable()
        val drawable2 = (ContextCompat.getDrawable(
                textView.context,
                R.drawable.ic_image) ?: ColorDrawable(Color.TRANSPARENT))
        drawable2.setBounds(0, 0, drawable2.intrinsicWidth, drawable2.intrinsicHeight)
        levelListDrawable.addLevel(0, 0, drawable2)
        levelListDrawable.setBounds(0, 0, drawable2.intrinsicWidth, drawable2.intrinsicHeight)

        if (source?.startsWith("https://") == true) {
            val build = ImageRequest.Builder(textView.context)
                    .data(source)
                    .target(object : Target {
                        override fun onSuccess(result: Drawable) {
                            // Available width comes from widthProvider when it yields a value,
                            // else the TextView's current width. A wider image is scaled down
                            // keeping its aspect ratio: 1200x800 into 600 gives a multiplier of
                            // 0.5 and bounds of 600x400. A narrower image keeps its own size.
                            var intrinsicWidth1 = widthProvider?.invoke() ?: textView.width
                            val intrinsicWidth = result.intrinsicWidth
                            var intrinsicHeight = result.intrinsicHeight
                            if (intrinsicWidth > intrinsicWidth1) {
                                val multiplier = (intrinsicWidth1).toFloat() / intrinsicWidth.toFloat()
                                intrinsicHeight = (intrinsicHeight * multiplier).toInt()
                            } else {
                                intrinsicWidth1 = intrinsicWidth
                            }
                            result.setBounds(0, 0, intrinsicWidth1, intrinsicHeight)
                            levelListDrawable.addLevel(1, 1, result)
                            levelListDrawable.setBounds(0, 0, intrinsicWidth1, intrinsicHeight)
                            levelListDrawable.setLevel(1)
                            textView.text = textView.text
                        }

                        override fun onError(drawable: Drawable?) {
                            // A null error drawable falls back to the broken-image icon, and to a
                            // transparent drawable if that resource is missing.
                            val result = drawable ?: (ContextCompat.getDrawable(
                                    textView.context,
                                    R.drawable.ic_broken_image)
                                    ?: ColorDrawable(Color.TRANSPARENT))
                            result.setBounds(0, 0, result.intrinsicWidth, result.intrinsicHeight)
                            levelListDrawable.addLevel(2, 2, result)
                            levelListDrawable.setBounds(0, 0, result.intrinsicWidth, result.intrinsicHeight)
                            levelListDrawable.setLevel(2)
                            textView.text = textView.text
                        }
                    })
                    .build()
            coil.Coil.imageLoader(AppConstants.appContext).enqueue(build)
        }
        return levelListDrawable
    }

}
