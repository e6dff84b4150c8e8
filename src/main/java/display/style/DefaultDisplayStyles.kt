package display.style

import android.graphics.Typeface
import com.zoho.displayfields.DisplayElementHeading
import com.zoho.displayfields.DisplayFieldsView
import com.zoho.displayfields.DisplayFieldsView2

/**
 * The text styles that DisplayFontStyles starts from: each group takes the defaults of the element
 * that shows it (headings, the sub-header pair, chips and the status items).
 */
object DefaultDisplayStyles {

    fun headingTextStyles(): TextDisplayStyles = TextDisplayStyles(
        DisplayElementHeading.defaultFontSize,
        DisplayElementHeading.defaultColor,
        DisplayElementHeading.defaultTextStyle,
        DisplayElementHeading.defaultTypeface,
        DisplayElementHeading.defaultTextAppearance
    )

    fun subHeaderTextStyles(): TextDisplayStyles = TextDisplayStyles(
        DisplayFieldsView.defaultTextSize,
        DisplayFieldsView.defaultTextColor,
        Typeface.NORMAL,
        DisplayFieldsView.defaultTypeface,
        null
    )

    fun subItemsTextStyles(): TextDisplayStyles = subHeaderTextStyles()

    fun statusTextStyles(): TextDisplayStyles = TextDisplayStyles(
        DisplayFieldsView2.defaultFontSize,
        DisplayFieldsView2.defaultTextColor,
        Typeface.NORMAL,
        DisplayFieldsView2.defaultTypeface,
        null
    )
}
