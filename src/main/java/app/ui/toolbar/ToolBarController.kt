/*
 * Sets up the customizer's toolbar as soon as it is built. It looks up the toolbar and its
 * mode-switch layout, then applies the icons, title and alignment from the state provider's
 * toolbar config. It attaches the close and done click handlers, then shows or hides the mode
 * switcher. The done handler restores removed statuses on the customizer's current config, then
 * either notifies the listener and closes the sheet or shows a toast, depending on the config's
 * element types.
 */
package app.ui.toolbar

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.zoho.displayfields.DFCustomizer
import com.zoho.displayfields.DisplayElementCardView
import com.zoho.displayfields.DisplayElementContainer
import com.zoho.displayfields.DisplayElementProfile
import com.zoho.displayfields.DisplayFieldsView2
import com.zoho.displayfields.FieldActionHandler
import com.zoho.displayfields.FieldDisplayState
import com.zoho.displayfields.R
import com.zoho.displayfields.restoreRemovedStatus
import com.zoho.displayfields.setDebouncedClickListener
import com.zoho.displayfields.toolbar.ToolBarTitleAlignment
import com.zoho.displayfields.util.modeswitcercomp.TextIconLayout
import image.applySource
import ni.ConfigHolder
import app.displayfields.ui2.ModeSwitcherBinder

class ToolBarController(
    private val customizer: DFCustomizer,
    private val interactionListener: FieldActionHandler,
    private val infoProvider: FieldDisplayState,
    configHolder: ConfigHolder?
) {
    private val toolBar: Toolbar
    private var selectionLayout: TextIconLayout

    init {
        // Both views are assigned before the helper calls below, since those helpers read them.
        toolBar = customizer.findViewById(R.id.tool_bar1)
        selectionLayout = toolBar.findViewById(R.id.tool_bar_selection1)
        applyToolBarConfig()
        setupButtons()
        // A null configHolder hides the switcher; the method is public, so it can be called again
        // later to swap or hide it.
        setModeSwitcher(configHolder)
    }


    /**
     * Returns true only when every element is a profile, card or display-fields config; an empty
     * element list also returns true.
     */
    private fun checkBasicElements(config: DisplayElementContainer.Config): Boolean{
        for(element in config.elements){
            if(element !is DisplayElementProfile.DisplayElementConfig &&
                element !is DisplayElementCardView.CardConfig &&
                element !is DisplayFieldsView2.DisplayFieldsConfig){
                return false
            }
        }
        return true
    }

    private  fun setupButtons(){
        val backButton = toolBar.findViewById<ImageView>(R.id.back_button_image1)
        backButton.setDebouncedClickListener({
            // The tracker is optional; the null-safe call skips it when none is set.
            customizer.tracker?.showPlaceholder()
            interactionListener.onAddClicked()
            customizer.dismissBottomSheet()
        })

        val doneButton = toolBar.findViewById<ImageView>(R.id.done_button_image1)
        doneButton.setDebouncedClickListener({
            customizer.tracker?.clearRow()
            val config = customizer.config
            // Restoring happens before the element check and before the config reaches the
            // listener.
            customizer.restoreRemovedStatus(config)
            // Example: if the elements are only profile and card configs, the check passes, the
            // toast with argument "1" shows and the sheet stays open. A single element of any
            // other type leads instead to onItemDeselected and dismissal.
            if(!checkBasicElements(config)) {
                interactionListener.onItemDeselected(config)
                // Runs only when the check passes, so the sheet stays open after the warning.
                customizer.dismissBottomSheet()
            } else
                Toast.makeText(customizer.context, customizer.context.getString(R.string.displayfields_alert_message_minimumFieldAlert, "1"), Toast.LENGTH_SHORT).show()
        })
    }

    private fun applyToolBarConfig() {
        val config = infoProvider.getToolBarConfig()
        //configure button
        toolBar.findViewById<ImageView>(R.id.back_button_image1).applySource(config.closeIcon)
        toolBar.findViewById<ImageView>(R.id.done_button_image1).applySource(config.doneIcon)

        // Apply title text if specified
        config.titleText?.let {
            toolBar.findViewById<TextView>(R.id.title1).text = it
        }

        // Apply title alignment
        val (gravity, textAlignment) = when (config.titleAlignment) {
            ToolBarTitleAlignment.START -> Gravity.START to View.TEXT_ALIGNMENT_VIEW_START
            ToolBarTitleAlignment.CENTER -> Gravity.CENTER to View.TEXT_ALIGNMENT_CENTER
            ToolBarTitleAlignment.END -> Gravity.END to View.TEXT_ALIGNMENT_VIEW_END
        }

        setTitleGravity(gravity, textAlignment)
        // The mode switcher gets the same gravity, so it lines up with the title.
        setSelectionGravity(gravity)
    }

    private fun setSelectionGravity(alignment: Int) {
        val toolBarSelection = toolBar.findViewById<TextIconLayout>(R.id.tool_bar_selection1)
        // The cast requires the selection layout's parent to be a LinearLayout; other params types
        // throw ClassCastException.
        val params = toolBarSelection.layoutParams as LinearLayout.LayoutParams
        params.gravity = alignment
        // Reassigning layoutParams makes the view lay out again with the new gravity.
        toolBar.findViewById<TextIconLayout>(R.id.tool_bar_selection1).layoutParams = params
    }

    private fun setTitleGravity(gravity: Int, alignment: Int){
        toolBar.findViewById<TextView>(R.id.title1).gravity = gravity
        toolBar.findViewById<TextView>(R.id.title1).textAlignment = alignment
    }


    /**
     * Shows and binds the mode switcher for [modeConfig], or hides it when [modeConfig] is `null`.
     *
     * - If [modeConfig] is **not null**:
     *   - Makes the `selectionLayout` visible.
     *   - Creates a new [ModeSwitcherBinder] and binds it with the provided configuration.
     *
     * - If [modeConfig] is **null**:
     *   - Hides the `selectionLayout`.
     */
    fun setModeSwitcher(modeConfig: ConfigHolder?) {
        if(modeConfig != null) {
            selectionLayout.visibility = View.VISIBLE
            // Each non-null call builds a new binder and stores it on the customizer, replacing
            // any earlier one, then binds it with the same config.
            customizer.dfModeSwitcher = ModeSwitcherBinder(customizer, selectionLayout, modeConfig)
            customizer.dfModeSwitcher!!.bind(modeConfig)
        } else {
            // GONE also frees the layout's space in the toolbar.
            selectionLayout.visibility = View.GONE
        }
    }
}
