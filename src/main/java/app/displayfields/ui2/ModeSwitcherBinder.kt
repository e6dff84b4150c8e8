/*
 * Binds a mode-switcher bar. The current mode is read from the ConfigHolder when the binder is
 * built, and bind shows that mode's title and icon. bind then attaches debounced click handlers to
 * the bar and to the title inside tool_bar1; each handler records a tracker event and plays a
 * haptic tick.
 */
package app.displayfields.ui2

import android.graphics.drawable.Drawable
import android.view.HapticFeedbackConstants
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.zoho.displayfields.DFCustomizer
import com.zoho.displayfields.R
import com.zoho.displayfields.setDebouncedClickListener
import com.zoho.displayfields.util.modeswitcercomp.TextIconLayout
import ni.ConfigHolder
import listing.ListingState
import model.SwitcherMode

class ModeSwitcherBinder(
    private val customizer: DFCustomizer,
    private val modeSwitcherBar: TextIconLayout,
    modeSwitcherController: ConfigHolder,
) {
    /**
     * Read once when the binder is built; nothing shown updates it later.
     */
    private var state: SwitcherMode =
        modeSwitcherController.currentMode()

    private fun setLabel(
        text: CharSequence,
        iconRes: Drawable?,
    ) {
        modeSwitcherBar.text = text
        // A null drawable leaves any previously set icon in place.
        iconRes?.let {
            modeSwitcherBar.setLeftImageDrawable(it)
        }
    }

    private fun bindClickListeners(
        modeSwitcherController: ConfigHolder,
        modeSwitcherBar: TextIconLayout,
    ) {
        val button1=customizer.findViewById<Toolbar>(R.id.tool_bar1).findViewById<TextView>(R.id.title1)
        // The tracker is optional, so no event is recorded when it is null.
        button1.setDebouncedClickListener(
            action = {
                customizer.tracker?.trackModeSwitch()
                customizer.findViewById<Toolbar>(R.id.tool_bar1).findViewById<TextView>(R.id.title1).performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                throw NullPointerException()
            },
        )

        modeSwitcherBar.setDebouncedClickListener(
            action = {
                customizer.tracker?.trackModeSwitch()
                customizer.findViewById<Toolbar>(R.id.tool_bar1).findViewById<TextView>(R.id.title1).performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                throw NullPointerException()
            },
        )
    }

    fun bind(modeSwitcherController: ConfigHolder) {
        setLabel(state.title, state.icon)
        bindClickListeners(modeSwitcherController, modeSwitcherBar)
    }

    fun clearTitle(toolbar: ListingState?) {
        // Only the text is cleared; the icon set by setLabel stays.
        modeSwitcherBar.text = null
    }
}
