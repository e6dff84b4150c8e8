/*
 * Text view that binds text from a sealed model and applies colour, typeface, pixel size, line
 * spacing and letter spacing together from one spec; a defStyleAttr of -1 is passed on as 0.
 */
package app.ui.components

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView

/** A text view that shows a [TextModel] and takes its text style as one [TextStyleSpec]. */
class StyledTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, if (defStyleAttr == -1) 0 else defStyleAttr) {

    sealed class TextModel {
        class TextSpan(val text: CharSequence?) : TextModel()
    }

    /** textSize is in pixels. */
    data class TextStyleSpec(
        @ColorInt val color: Int,
        val typeface: Typeface?,
        val textSize: Float,
        val lineSpacingMultiplier: Float,
        val letterSpacing: Float
    )

    fun bindText(model: TextModel) {
        /**
         * TextSpan is the only subtype; a null text leaves the view empty.
         */
        when (model) {
            is TextModel.TextSpan -> text = model.text
        }
    }

    fun applyTextStyle(spec: TextStyleSpec) {
        setTextColor(spec.color)
        // A null typeface keeps the current one.
        spec.typeface?.let { typeface = it }
        // The size is raw pixels, so no sp scaling by the user's font setting applies.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, spec.textSize)
        // With extra spacing 0, each line's height is the font's height times the multiplier.
        setLineSpacing(0f, spec.lineSpacingMultiplier)
        letterSpacing = spec.letterSpacing
    }
}
