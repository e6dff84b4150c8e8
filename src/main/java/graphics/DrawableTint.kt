package graphics

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

/** Tints the drawable with one colour. */
fun Drawable.tintColor(color: Int) {
    DrawableCompat.setTint(this, color)
}
