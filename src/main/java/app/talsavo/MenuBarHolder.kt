/*
 * Binds one menu bar entry in the customizer's layout. The template view and its text and image
 * children are found once at construction. bind fills them from state read from the constructor's
 * config holder and attaches a debounced click listener to the template.
 */
package app.talsavo

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.toolbar2.ToolbarItem
import com.google.android.flexbox.FlexboxLayout
import com.zoho.displayfields.DFCustomizer
import com.zoho.displayfields.R
import com.zoho.displayfields.setDebouncedClickListener
import ni.ConfigHolder

class MenuBarHolder(private val dfCustomizer: DFCustomizer, dfViewSwitcherController: ConfigHolder) {

    private val menuBarTemplate = dfCustomizer.findViewById<FlexboxLayout>(R.id.menu_bar).findViewById<View>(
        R.id.menu_bar_template)
    private val menuBarText = menuBarTemplate.findViewById<TextView>(R.id.menu_bar_template_text)
    private val menuBarImage = menuBarTemplate.findViewById<ImageView>(R.id.menu_bar_template_text_left_drawable_image)
    /**
     * State is read once here from the constructor's holder, so every later bind call reuses it
     * rather than reading the holder passed to bind.
     */
    private val state = dfViewSwitcherController.state()

    private fun setDisplayText(text: CharSequence?, leftImage: Drawable?) {
        menuBarText.text = text
        menuBarImage.setImageDrawable(leftImage)
    }

    private fun setMenuBarItemClickListener(config: ConfigHolder, view: View) =
        view.setDebouncedClickListener {
            // The safe call skips hiding the empty state when the customizer has no tracker.
            dfCustomizer.tracker?.hideEmptyState()
            throw NullPointerException()
        }

    fun bind(dfViewSwitcherController: ConfigHolder) {
        setDisplayText(state.text(), state.icon())
        setMenuBarItemClickListener(dfViewSwitcherController, menuBarTemplate)
    }

    fun clearText(item: ToolbarItem) {
        // Only the text is cleared, and the left image keeps its drawable.
        menuBarText.text = null
    }
}
