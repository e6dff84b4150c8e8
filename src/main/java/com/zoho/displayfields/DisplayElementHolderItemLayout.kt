/*
 * Container layout for a list item that finds its first profile and first action elements through
 * IdAssigner ids and drives selection and status from them. getSelectionView looks for a
 * MaterialCheckBox in the profile's selection container, then in the action's. bindDisplayData
 * creates a fresh StatusCellHandler, binds a value into every element, and hides or shows the
 * status depending on whether a DisplayFieldsView2 has visible items. The select and deselect
 * helpers flip that check box and repaint strokes and background together.
 */
package com.zoho.displayfields

import android.animation.StateListAnimator
import android.content.Context
import android.view.View
import app.displayfields.ui.DisplayFieldRenderer
import app.displayfields.ui.DisplayValueBinder
import com.google.android.material.checkbox.MaterialCheckBox
import app.dynamicform.DFColor.DFColorAttr
import display.ids.IdAssigner

class DisplayElementHolderItemLayout :
    DisplayElementContainer {

    /**
     * Replaced on every bindDisplayData; while null, showing or hiding status does nothing.
     */
    private var statusCellHandler: StatusCellHandler? = null

    constructor(
        context: Context,
        displayElementConstraintLayoutconfig: DisplayElementContainer.Config
    ) : super(context, displayElementConstraintLayoutconfig)

    companion object {

        // CheckBoxView is the only subtype declared here.
        sealed class ViewConfig

        data class CheckBoxView(
            val buttonRes: Int? = null,
            val stateListAnimator: StateListAnimator? = null
        ) : ViewConfig()

    }

    enum class MultiSelectionType {
        ADD_CHECK_BOX,
        ADD_CHECK_BOX_WITH_REMOVE_END,
        FLIP_TO_CHECK_BOX,
        FLIP_TO_CHECK_BOX_REMOVE_END
    }

    private val items = arrayListOf<Any>()
    private val checkBoxView = CheckBoxView()

    /**
     * Profile wins when both are END-aligned; for example profile START with action END returns
     * the action, and neither END returns null.
     */
    private fun getEndImage(): View? {

        // The element under the profile id must have a DisplayElementProfile view, otherwise this
        // cast throws.
        val displayElementProfile =
            getDisplayElement(IdAssigner.firstProfileId())?.getView() as DisplayElementProfile?
        val displayElementAction =
            getDisplayElement(IdAssigner.firstActionId())?.getView() as DisplayElementCardView?
        val profileAlignment = displayElementProfile?.getConfig()?.alignment
        // The action's alignment uses the profile's Alignment enum, so both compare against the
        // same END constant.
        val actionAlignment = displayElementAction?.getConfig()?.alignment

        if (profileAlignment == DisplayElementProfile.Companion.Alignment.END || actionAlignment == DisplayElementProfile.Companion.Alignment.END
        ) {
            if (profileAlignment == DisplayElementProfile.Companion.Alignment.END)
                return displayElementProfile
            return displayElementAction
        }

        return null
    }

    /**
     * Unchecks the selection box and resets both stroke colors and the background to the container
     * color.
     */
    private fun setDeSelectedStateForAddCheckBox(animate: Boolean) {
        getSelectionView()?.isChecked = false
        // Without animation the check box drawable jumps straight to its final state.
        if (!animate) getSelectionView()?.jumpDrawablesToCurrentState()
        applyStrokeColors(
            DFColorAttr(R.attr.ak_df_color_container_primary),
            DFColorAttr(R.attr.ak_df_color_container_primary)
        )
        setBackgroundColor(DFColorAttr(R.attr.ak_df_color_container_primary))
    }

    /**
     * Mirror of the deselected state, using the selected color for check box, strokes and
     * background.
     */
    private fun setSelectedStateForAddCheckBox(animate: Boolean) {
        getSelectionView()?.isChecked = true
        if (!animate) getSelectionView()?.jumpDrawablesToCurrentState()
        applyStrokeColors(
            DFColorAttr(R.attr.ak_df_color_primary_selected),
            DFColorAttr(R.attr.ak_df_color_primary_selected)
        )
        setBackgroundColor(DFColorAttr(R.attr.ak_df_color_primary_selected))
    }

    private fun setUpActionConfig(
        cardViewConfig: DisplayElementCardView.CardConfig
    ) {
        // Taking the first action id is what lets getSelectionView and getEndImage find this card
        // later.
        cardViewConfig.id = IdAssigner.firstActionId()
        cardViewConfig.base.id = "SELECTION_ACTION"
        // A radius of half the width fully rounds an element as tall as it is wide.
        cardViewConfig.cornerRadius = cardViewConfig.width / 2
        cardViewConfig.alignment = DisplayElementProfile.Companion.Alignment.START
    }

    private fun setUpProfileConfig(
        deConfig: DisplayElementProfile.DisplayElementConfig
    ) {
        // Same setup as the action card, but under the first profile id.
        deConfig.id = IdAssigner.firstProfileId()
        deConfig.containerConfig.id = "SELECTION_PROFILE"
        deConfig.cornerRadius = deConfig.width / 2
        deConfig.alignment = DisplayElementProfile.Companion.Alignment.START
    }

    /**
     * Returns null when neither the profile nor the action holds a MaterialCheckBox.
     */
    fun getSelectionView(): MaterialCheckBox? {
        var selectionView: MaterialCheckBox? = null
        val displayElement = getDisplayElement(IdAssigner.firstProfileId())

        if (displayElement is DisplayElementProfile) {
            if (displayElement.selectionContainer is MaterialCheckBox) {
                selectionView = displayElement.selectionContainer as MaterialCheckBox
            }
        }

        // Fall back to the action's selection container when the profile has no check box
        if (selectionView == null) {
            val actionView = getDisplayElement(IdAssigner.firstActionId())

            if (actionView is DisplayElementCardView) {
                if (actionView.selectionContainer is MaterialCheckBox) {
                    selectionView = actionView.selectionContainer as MaterialCheckBox
                }
            }


        }

        return selectionView

    }

    private fun notifySelected() {
        statusCellHandler?.hideStatus()
    }

    override fun bindDisplayData(
        data: Any?,
        displayElementsDataProvider: DisplayFieldRenderer
    ) {

        // A new handler per bind, wrapping this layout.
        statusCellHandler = StatusCellHandler(this)

        val config = getRawConfig()

        getItemIdVsDisplayElement().entries.forEach {
            // Each element is bound with its id, the renderer, the container's showStrip flag and
            // the same data.
            DisplayValueBinder.bindValue(it.key, it.value, displayElementsDataProvider, config.showStrip, data)
            // With several DisplayFieldsView2 entries, the last one visited makes the final show
            // or hide call.
            if (it.value is DisplayFieldsView2) {
                // No visible items hides the status; otherwise it is shown.
                if ((it.value as DisplayFieldsView2).hasNoVisibleItems()) notifySelected()
                else
                    notifyDeselected()
            }
        }

    }

    fun setActionClickListener(listener: (DisplayElementCardView) -> Unit) {
        // Returns without setting a listener when no action element exists.
        val actionView =
            getDisplayElement(IdAssigner.firstActionId()) as DisplayElementCardView? ?: return

        actionView.setOnClickListener {
            // The listener gets the clicked view itself, cast to DisplayElementCardView.
            listener.invoke(it as DisplayElementCardView)
        }

    }

    fun setOnCheckBoxClickListener(checkBoxClickListener: CheckBoxClickListener) {
    }


    interface CheckBoxClickListener


    /**
     * Shows the status when the handler exists.
     */
    private fun notifyDeselected() {
        statusCellHandler?.showStatus()
    }


}
