package call.form

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import app.locale2.ThemeHelper
import com.zoho.support.R
import com.zoho.support.layouts.domain.models.Field
import com.zoho.evvevel.resources.FontManager

class CallFormFragment {

    /**
     * Keys of the call fields that are always present on this form.
     */
    private val defaultFieldKeys = object : HashSet<String>() {
        init {
            add("teamId")
            add("ownerId")
            add("contactId")
            add("subject")
            add("status")
            add("startTime")
            add("duration")
        }
    }

    // Highlights the field's label while its input has focus
    private fun createFocusChangeListener(field: Field): View.OnFocusChangeListener {
        // The field's view is looked up once, by its apiName tag, on the first focus change and
        // reused afterwards.
        var fieldView: View? = null
        return object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (fieldView == null) {
                    fieldView = formContainer.findViewWithTag<View>(field.apiName)
                }
                if (hasFocus) {
                    val label = fieldView?.findViewById<TextView>(R.id.field_name)
                    if (label != null) {
                        // Focus makes the label bold and gives it the highlight colour; losing
                        // focus restores normal weight and the default label colour.
                        label.setTypeface(FontManager.b(FontManager.Font.REGULAR), Typeface.BOLD)
                        label.setTextColor(ThemeHelper.getColorFromAttr(R.attr.formHighlightColor))
                        return
                    }
                } else {
                    val label = fieldView?.findViewById<TextView>(R.id.field_name)
                    if (label != null) {
                        label.setTypeface(FontManager.b(FontManager.Font.REGULAR), Typeface.NORMAL)
                        label.setTextColor(label.resources.getColor(R.color.form_label_text_color))
                    }
                }
            }
        }
    }
}
