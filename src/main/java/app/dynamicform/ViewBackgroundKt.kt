/*
 * Sets a view's background from a Background value by passing its color and the context to
 * ColorResolver.resolveColor.
 */
package app.dynamicform

import android.content.Context
import android.view.View
import app.displayfields2.ColorResolver

fun View.applyDFBackground(context: Context, dfBackground: Background) {
    when(dfBackground) {
        is Background.DFBackgroundColor -> {
            setBackgroundColor(ColorResolver.resolveColor(context, dfBackground.color))
        }
    }
}
