/*
 * Runs the heading-specific steps of a drag and drop by reading and writing state on the injected
 * ElementDragController. updateHoverTarget picks the hover outcome: an add, a swap, or a reset.
 * onFieldDropped, swapHeadingId and onFieldSwapped then rewrite field configs and id links, and
 * queue fade animations into the controller's animators and removedViews lists. Every method
 * treats an id starting with "!_EMPTY_FIELD" as an empty slot, which selects the add path instead
 * of the swap path. The drop and swap methods need the controller's draggedFieldId or
 * sourceFieldId to be set first, or they throw IllegalArgumentException.
 */
package dragdrop

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.zoho.displayfields.DisplayElementHeading
import com.zoho.displayfields.FieldHostView
import com.zoho.displayfields.R
import display.ids.IdAssigner
import display.style.DisplayStyleApplier

/**
 * Handles heading swap operations for drag and drop.
 * Manages hover detection, drop execution, and swap management.
 */
class FieldDragHandler(
    private val dfCustomizerFieldDragImpl: ElementDragController
) {
    /**
     * Replaces the hovered cell view with a heading cell and fades it in.
     */
    private fun fadeInHeading(swappedFieldId: String, newConfig: FieldHostView.FieldConfig, hoveredOverItemHolder: View) {
        // replaceCellView may return null, and then nothing below runs: no listener, no replace
        // mode and no animations are queued.
        val newFieldView = dfCustomizerFieldDragImpl.replaceCellView(swappedFieldId, newConfig, hoveredOverItemHolder, "DE_HEADER")
        newFieldView?.let { newView ->
            val newFieldTextView = newView.findViewById<TextView>(R.id.item_field_element_name_text)
            // The new name starts fully transparent so the queued 0-to-1 animation is the only
            // thing that makes it appear.
            newFieldTextView.alpha = 0f

            val observer = newFieldTextView.viewTreeObserver
            val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself before invoking pendingCallback, so the callback
                    // runs on the first layout pass after the replacement and not on every later
                    // one.
                    newFieldTextView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    dfCustomizerFieldDragImpl.pendingCallback?.invoke(newFieldTextView)
                }
            }
            observer.addOnGlobalLayoutListener(listener)

            // Replace mode is switched on at the same point the fade-in is queued, so both happen
            // only when a replacement view exists.
            dfCustomizerFieldDragImpl.isReplaceMode = true
            dfCustomizerFieldDragImpl.animators.add(AnimatorUtils.animateFloat(0f, 1f) { alpha -> newFieldTextView?.alpha = alpha })
            hoveredOverItemHolder.findViewById<TextView>(R.id.item_field_element_name_text).visibility = View.VISIBLE
            // Fade out the original cell's name
            val originalItemView = hoveredOverItemHolder.findViewById<TextView>(R.id.item_field_element_name_text)
            // Fading from the current alpha avoids a jump when the original is already partly
            // faded, for example 0.4 down to 0.
            val startAlpha = originalItemView.alpha
            dfCustomizerFieldDragImpl.removedViews.add(AnimatorUtils.animateFloat(startAlpha, 0f) {
                    alpha -> originalItemView.alpha = alpha
            })
        }
    }

    /**
     * Adds the dragged field's view at the given index and fades out the original view.
     */
    private fun fadeInCell(swappedFieldId: String, newFieldType: String, swappedFieldIndex: Int, newConfig: FieldHostView.FieldConfig) {
        // A null draggedFieldId stops the method before any view is added.
        val draggedFieldId = dfCustomizerFieldDragImpl.draggedFieldId
            ?: throw IllegalArgumentException("Required value was null.")
        // A real target gets a view built from the prepared config at the index, and its name
        // fades in. An empty slot gets a view built from the type alone, with its name hidden.
        if (!swappedFieldId.startsWith("!_EMPTY_FIELD")) {
            val swappedFieldView = dfCustomizerFieldDragImpl.addFieldViewAt(newFieldType, newConfig, swappedFieldIndex)
            swappedFieldView?.let { swappedFieldView ->
                val draggedNameField = swappedFieldView.findViewById<TextView>(R.id.item_field_element_name_text)
                draggedNameField?.alpha = 0f

                dfCustomizerFieldDragImpl.animators.add(AnimatorUtils.animateFloat(0f, 1f) { alpha ->
                    val textView = swappedFieldView.findViewById<TextView>(R.id.item_field_element_name_text)
                    textView?.alpha = alpha
                })

                // The row at swappedFieldIndex must contain a child tagged with draggedFieldId,
                // because its alpha is read right away.
                val originalItemView = dfCustomizerFieldDragImpl.customizer.customizerTable.rowContainer().getChildAt(swappedFieldIndex).findViewWithTag<View>(draggedFieldId)
                val startAlpha = originalItemView.alpha
                dfCustomizerFieldDragImpl.removedViews.add(AnimatorUtils.animateFloat(startAlpha, 0f){
                        alpha -> originalItemView.alpha = alpha
                })

            }
        } else {
            val newFieldView = dfCustomizerFieldDragImpl.addFieldView(newFieldType, swappedFieldIndex)
            newFieldView?.let { newView ->
                val newNameField = newView.findViewById<TextView>(R.id.item_field_element_name_text)
                // In an empty slot the new cell's name is hidden outright rather than faded in.
                newNameField.visibility = View.GONE
                val originalItemView = dfCustomizerFieldDragImpl.customizer.customizerTable.rowContainer().getChildAt(swappedFieldIndex).findViewWithTag<View>(draggedFieldId)
                val startAlpha = originalItemView.alpha
                dfCustomizerFieldDragImpl.removedViews.add(AnimatorUtils.animateFloat(startAlpha, 0f){ alpha ->
                    originalItemView.alpha = alpha
                })
            }
        }
    }

    /**
     * Prepares the source field config for the swap operation.
     * For empty prefix: changes cell type to DE_HEADER.
     * For non-empty prefix: swaps the ID on the config in-place.
     */
    private fun prepareHeadingConfig(swappedFieldId: String): FieldHostView.FieldConfig {
        // The config is looked up only when sourceFieldId is non-null. A null id or a missing
        // config both throw.
        val sourceFieldId = dfCustomizerFieldDragImpl.sourceFieldId
        val oldConfig = sourceFieldId?.let { dfCustomizerFieldDragImpl.findFieldConfig(sourceFieldId) }
            ?: throw IllegalArgumentException("Required value was null.")

        // For an empty slot, the source config's type is replaced with DE_HEADER. Otherwise the
        // source must be a heading config, whose id is overwritten in place with the target's id
        // and stored back as the source config.
        if (swappedFieldId.startsWith("!_EMPTY_FIELD")) {
            dfCustomizerFieldDragImpl.replaceFieldType("DE_HEADER")
        } else {
            val oldHeading = oldConfig as DisplayElementHeading.Config
            oldHeading.idConfig.id = swappedFieldId
            dfCustomizerFieldDragImpl.replaceSourceFieldConfig(oldHeading)
        }
        // Both branches return the config found before the change. In the empty case that is the
        // object that existed before replaceFieldType ran.
        return oldConfig
    }

    /**
     * Updates the hover target for a heading drag.
     */
    fun updateHoverTarget(
        hoverX: Float,
        hoverY: Float,
        hoveredOverItemHolder: View,
        hoveredOverItemId: String,
        hoveredOverItemType: String,
    ) {
        // The checks run in order: empty slot first, then a valid swap target, and anything else
        // resets the drag.
        if (hoveredOverItemId.startsWith("!_EMPTY_FIELD")) {
            dfCustomizerFieldDragImpl.targetView = hoveredOverItemHolder
            dfCustomizerFieldDragImpl.pendingRemove = true
            dfCustomizerFieldDragImpl.markAdd("Heading")
        } else if (dfCustomizerFieldDragImpl.customizer.customizerTable.isSwapTarget(hoveredOverItemId, hoveredOverItemType)) {
            // Check if we're hovering over ourselves
            if (dfCustomizerFieldDragImpl.sourceFieldId == hoveredOverItemId) {
                // Hovering over the source field itself is not a swap, so the drag state is reset
                // and no highlight is shown.
                dfCustomizerFieldDragImpl.resetDrag()
                return
            }
            hoveredOverItemHolder.findViewById<TextView>(R.id.item_field_element_name_text)?.let { dfCustomizerFieldDragImpl.highlightView(it) }
            dfCustomizerFieldDragImpl.targetView = hoveredOverItemHolder
            dfCustomizerFieldDragImpl.pendingRemove = true
            // markSwap gets the target's displayed name, which is null if the holder has no name
            // text view.
            dfCustomizerFieldDragImpl.markSwap(hoveredOverItemHolder.findViewById<TextView>(R.id.item_field_element_name_text)?.text?.toString())
        } else {
            dfCustomizerFieldDragImpl.resetDrag()
            return
        }
    }

    /**
     * Uses sourceFieldId as the cell to turn into a heading. Its removed config is kept as
     * tempConfig, and constraints from the preview's resolver are attached to it.
     */
    fun onFieldDropped(draggedFieldId: String, fieldType: String) {
        val swappedFieldId = dfCustomizerFieldDragImpl.sourceFieldId
            ?: throw IllegalArgumentException("Required value was null.")

        // Transform source cell into heading
        val tempConfig = dfCustomizerFieldDragImpl.removeFieldConfig(swappedFieldId, "DE_HEADER")
        dfCustomizerFieldDragImpl.tempConfig = tempConfig

        val tempConstraints = dfCustomizerFieldDragImpl.customizer.dfConstraintLayoutPreview.constraintResolver().constraintsFor(tempConfig)
        dfCustomizerFieldDragImpl.tempConfig?.constraintsById = tempConstraints
        dfCustomizerFieldDragImpl.tempConfig

        // Update table entry
        dfCustomizerFieldDragImpl.customizer.customizerTable.fieldConfigs().add(dfCustomizerFieldDragImpl.tempConfig!!)
        dfCustomizerFieldDragImpl.customizer.customizerTable.removeField(draggedFieldId, fieldType)

        // Update preview: add heading view at swap index
        val newConfig = DisplayElementHeading.Config()
        DisplayStyleApplier.applyStyle(dfCustomizerFieldDragImpl.currentConfig, newConfig)
        newConfig.id = dfCustomizerFieldDragImpl.customizer.customizerTable.newElementId()
        val headingView = dfCustomizerFieldDragImpl.customizer.customizerTable.createCellView(newConfig, "DE_HEADER")
        // The heading view is queued with its index in pendingViewChanges rather than being
        // inserted now.
        val idx = dfCustomizerFieldDragImpl.findFieldIndex(swappedFieldId)
        dfCustomizerFieldDragImpl.pendingViewChanges.add(idx to headingView)

        // Hide the new heading's name and fade out the dragged view
        val draggedView = headingView.findViewById<TextView>(R.id.item_field_element_name_text)
        draggedView.visibility = View.GONE
        // The row at idx must contain a view tagged with draggedFieldId, and that view fades out
        // from its current alpha.
        val draggedFromView = dfCustomizerFieldDragImpl.customizer.customizerTable.rowContainer().getChildAt(idx).findViewWithTag<View>(draggedFieldId)
        val startAlpha = draggedFromView.alpha
        dfCustomizerFieldDragImpl.removedViews.add(AnimatorUtils.animateFloat(startAlpha, 0f) { alpha -> draggedFromView.alpha = alpha })
    }
    /**
     * Returns the id that the dragged field takes the place of. For example, dragging "f1" onto
     * heading "h2" links "f1" to "h2", sets the heading's idConfig.id to "f1" and returns "h2".
     * Dropping onto an empty slot creates a new heading instead and returns the slot id.
     */
    fun swapHeadingId(hoveredOverItemHolder: View, headingCellId: String): String {
        val draggedFieldId = dfCustomizerFieldDragImpl.draggedFieldId
            ?: throw IllegalArgumentException("Required value was null.")
        val newConfig: DisplayElementHeading.Config
        val newFieldId: String
        val replacedFieldId: String
        if (headingCellId.startsWith("!_EMPTY_FIELD")) {
            // The tracker link is made only when the customizer has a tracker.
            dfCustomizerFieldDragImpl.customizer.tracker?.linkField(draggedFieldId, headingCellId)
            val newHeading = IdAssigner.createHeading(draggedFieldId, dfCustomizerFieldDragImpl.currentConfig).second as DisplayElementHeading.Config
            newConfig = newHeading
            dfCustomizerFieldDragImpl.addNewField(newHeading, "DE_HEADER", headingCellId)
            newFieldId = newHeading.id
            replacedFieldId = headingCellId
        } else {
            // The target must hold a heading config, because it is cast to one. Its old id is
            // saved before being overwritten.
            val newHeading = dfCustomizerFieldDragImpl.findFieldConfig(headingCellId) as DisplayElementHeading.Config
            replacedFieldId = newHeading.idConfig.id
            newHeading.idConfig.id = draggedFieldId
            dfCustomizerFieldDragImpl.customizer.tracker?.linkField(draggedFieldId, replacedFieldId)
            dfCustomizerFieldDragImpl.swapFieldConfig(headingCellId, newHeading)
            newConfig = newHeading
            newFieldId = newHeading.id
        }
        // newFieldId comes from the heading's id property, which is separate from idConfig.id.
        fadeInHeading(newFieldId, newConfig, hoveredOverItemHolder)
        return replacedFieldId
    }

    /**
     * The config is prepared first because fadeInCell builds the swapped cell's view from it.
     */
    fun onFieldSwapped(
        swappedFieldId: String,
        draggedFieldType: String,
        swappedFieldIndex: Int,
    ) {
        val newConfig = prepareHeadingConfig(swappedFieldId)
        fadeInCell(swappedFieldId, draggedFieldType, swappedFieldIndex, newConfig)
    }
}
