package app.ui.dimen

import android.content.Context
import android.util.TypedValue

object DimenUtils {

    /**
     * At density 1.5, 10 dp gives 15 px, while 0.2 dp gives 0.3 px and returns 1.
     */
    fun dpToPx(context: Context, dp: Float): Int {
        val displayMetrics = context.resources.displayMetrics
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            displayMetrics
        )
        // Round to the nearest pixel, but never turn a positive size into zero.
        return (px + 0.5).toInt().let { if (it == 0 && px > 0) 1 else it }
    }
}
