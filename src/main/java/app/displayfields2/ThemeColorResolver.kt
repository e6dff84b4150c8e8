package app.displayfields2

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat

/**
 * Same lookup as the DFColorAttr branch of ColorResolver. It throws instead of returning a default
 * when the attribute is missing.
 */
fun resolveThemeColor(context: Context, @AttrRes colorAttr: Int): Int {
  // Resolve a color attribute from the current theme
  val typedValue = TypedValue()
  if (context.theme.resolveAttribute(colorAttr, typedValue, true)) {
    return if (typedValue.resourceId != 0) {
      ContextCompat.getColor(context, typedValue.resourceId) // Attribute points to a color resource
    } else {
      typedValue.data // Attribute directly specifies a color
    }
  } else {
    throw IllegalArgumentException("Attribute not found or cannot be resolved")
  }
}
