/*
 * Styles a display element container as either a raised card or a flat row. Card mode sets a card
 * background, 16dp side margins, vertical margins and 2dp elevation. Flat mode sets only 4dp
 * vertical margins and a plain background.
 */
package displayelement

import android.content.Context
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.displayfields2.DimensionUtils
import com.zoho.displayfields.DisplayElementContainer
import com.zoho.displayfields.R

class DisplayElementLayout(context: Context, config: DisplayElementContainer.Config?, isCard: Boolean, isCompact: Boolean = false, withStrip: Boolean = true) : DisplayElementContainer(context, config) {

    var elementMap = mutableMapOf<Any, Any>()

    init {
        val margin_8 = DimensionUtils.dpToPxTruncated(8)
        val margin_16 = DimensionUtils.dpToPxTruncated(16)
        val margin_4 = DimensionUtils.dpToPxTruncated(4)
        if (isCard) {
            background = ContextCompat.getDrawable(context, R.drawable.ak_display_element_layout_card_background)
                // Margins and elevation apply only when layout params already exist as margin
                // params at construction. Otherwise the card keeps just its background.
                layoutParams?.let {
                    if (it is ViewGroup.MarginLayoutParams) {
                        // Compact cards cut the vertical margin from 8dp to 4dp and keep 16dp at
                        // the sides.
                        if(isCompact)
                            it.setMargins(margin_16, margin_4, margin_16, margin_4)
                        else
                            it.setMargins(margin_16, margin_8, margin_16, margin_8)
                        elevation = DimensionUtils.dpToPxRoundedInt(2).toFloat()
                    }
                }
        } else {
            layoutParams?.let {
                if (it is ViewGroup.MarginLayoutParams) {
                    it.setMargins(0, margin_4, 0, margin_4)
                }
            }
            background = ContextCompat.getDrawable(context, R.drawable.display_element_layout_background)
        }
    }

}
