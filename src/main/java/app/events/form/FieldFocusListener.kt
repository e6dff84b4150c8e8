/*
 * Highlights a form field's label while the field has focus: bold with the theme highlight colour
 * when focused, normal weight with the standard label colour when not. The field's root view is
 * found once by its apiName tag and cached in the shared reference.
 */
package app.events.form

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import app.locale2.ThemeHelper
import com.zoho.support.R
import com.zoho.support.layouts.domain.models.Field
import com.zoho.evvevel.resources.FontManager
import kotlin.jvm.internal.Ref

class FieldFocusListener(
    private val viewRef: Ref.ObjectRef<View?>,
    private val form: EventFormFragment,
    private val field: Field
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // A lookup that finds no view leaves the reference null, so the search runs again on the
        // next focus change. Other holders of the same reference see the cached view.
        if (viewRef.element == null) {
            viewRef.element = form.getFormLayout().findViewWithTag(field.apiName)
        }

        if (hasFocus) {
            val textView = viewRef.element?.findViewById<TextView>(R.id.field_name)
            textView?.apply {
                setTypeface(FontManager.b(FontManager.Font.REGULAR), Typeface.BOLD)
                setTextColor(ThemeHelper.getThemeColor(R.attr.formHighlightColor))
            }
        } else {
            val textView = viewRef.element?.findViewById<TextView>(R.id.field_name)
            textView?.apply {
                setTypeface(FontManager.b(FontManager.Font.REGULAR), Typeface.NORMAL)
                setTextColor(resources.getColor(R.color.form_label_text_color))
            }
        }
    }
}
