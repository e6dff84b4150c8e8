/*
 * Turns a DFColor into a packed color int according to its variant: a literal int, a color
 * resource, or a theme attribute. For a literal, the night value is used when the
 * R.bool.isDarkMode resource is true. For an attribute, references are followed, and the result
 * comes from a color resource if the attribute points at one, or otherwise from its raw data.
 */
package app.displayfields2

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat
import app.dynamicform.DFColor
import app.dynamicform.DFColor.DFColorAttr
import app.dynamicform.DFColor.DFColorInt
import app.dynamicform.DFColor.DFColorRes
import com.zoho.displayfields.R

object ColorResolver {
  fun resolveColor(context: Context, dfColor: DFColor) : Int {
    return when (dfColor) {
      is DFColorInt -> if (context.resources.getBoolean(R.bool.isDarkMode)) {
        // A null night color falls back to the day color.
        dfColor.nightModeColor ?: dfColor.color
      } else {
        dfColor.color
      }
      is DFColorRes -> ContextCompat.getColor(context, dfColor.colorRes)
      is DFColorAttr -> {
        val typedValue = TypedValue()
        if (context.theme.resolveAttribute(dfColor.attrResId, typedValue, true)) {
          return if (typedValue.resourceId != 0) {
            ContextCompat.getColor(context, typedValue.resourceId) // Attribute points to a color resource
          } else {
            typedValue.data // Attribute directly specifies a color
          }
        } else {
          // An attribute that cannot be resolved throws instead of returning a default color.
          throw IllegalArgumentException("Attribute not found or cannot be resolved")
        }
      }
    }
  }
}
