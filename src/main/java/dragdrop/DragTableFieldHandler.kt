/*
 * Handles drag-and-drop of fields into and out of chip-style label cells in a table customizer,
 * delegating config lookups, view builds and animator lists to the ElementDragController it wraps.
 * During a drag, onDragHover hit-tests the cursor against the hovered cell's chips, stores the
 * chip index in hoveredIndex and sets targetView, pendingRemove and add or remove hints on the
 * controller. onLabelCellDrop then reads hoveredIndex, so it depends on a preceding hover call.
 * onFieldDropped and onFieldSwapped edit the source cell, queuing fade animators in the
 * controller's animators and removedViews lists without starting them here.
 */
package dragdrop

import android.view.View
import android.widget.TextView
import display.ids.IdAssigner
import com.google.android.flexbox.FlexboxLayout
import com.zoho.displayfields.DisplayElementLabel
import com.zoho.displayfields.FieldHostView.FieldConfig
import com.zoho.displayfields.R
import com.zoho.displayfields.table.draganddrop.DragInfo
import dragdrop.AnimatorUtils.animateFloat

class DragTableFieldHandler(private val dfCustomizerFieldDragImpl: ElementDragController) {
    /**
     * Index of the flexbox child under the cursor from the last onDragHover call, or -1 when none;
     * onLabelCellDrop reads it to choose which label item to overwrite.
     */
    private var hoveredIndex = -1

    /**
     * Result of swapOutField: the source label config after the edit, and whether the edited copy
     * of its items ended up empty, which selects the empty-cell path in animateSwapCell.
     */
    private data class DragTableSwapOutData(
        val updatedDraggedCellConfig: DisplayElementLabel.Config,
        val isLabelItemsEmptyAfterSwapOut: Boolean
    )

    /**
     * Puts the dragged field into a label cell and returns the id of what it displaced, for
     * prefill. On an existing cell, hoveredIndex 1 over 3 items returns item 1's id and overwrites
     * it; with no hover on a 4-item cell the last item is overwritten; otherwise a new item is
     * appended and the table's next empty field id is returned.
     */
    fun onLabelCellDrop(hoveredOverItemHolder: View, labelCellId: String): String {
        val draggedFieldId = requireNotNull(dfCustomizerFieldDragImpl.draggedFieldId)
        var labelCellId = labelCellId
        val assignedConfig: FieldConfig
        val cellIdToPrefill: String

        /**
         * An empty placeholder gets a fresh chips config from IdAssigner; the placeholder id is
         * returned for prefill, while labelCellId switches to the new id so updateChips targets
         * the new cell.
         */
        if (labelCellId.startsWith("!_EMPTY_FIELD")) {
            dfCustomizerFieldDragImpl.customizer.tracker?.linkField(draggedFieldId, labelCellId)
            val (assignedCellId, config) = IdAssigner.createChips(draggedFieldId, dfCustomizerFieldDragImpl.currentConfig)
            config.id = assignedCellId
            assignedConfig = config
            dfCustomizerFieldDragImpl.addNewField(assignedConfig, "DE_CHIPS", labelCellId)
            cellIdToPrefill = labelCellId
            labelCellId = assignedCellId
        } else {
            // The cell must exist and hold a label config, else requireNotNull or the cast throws.
            assignedConfig = requireNotNull(dfCustomizerFieldDragImpl.findFieldConfig(labelCellId))
            val config = assignedConfig as DisplayElementLabel.Config
            // The list is a copy that is written back into config.elements below, but the
            // LabelItem objects are shared, so the id assignments change them in place.
            val labelItems = config.elements.toMutableList()
            // Hover over existing item
            if (hoveredIndex > -1 && hoveredIndex < labelItems.size) {
                cellIdToPrefill = labelItems[hoveredIndex].id
                labelItems[hoveredIndex].id = draggedFieldId
            }
            // If max reached, replace last one
            else if (labelItems.size >= 4) {
                cellIdToPrefill = labelItems[labelItems.size - 1].id
                labelItems[labelItems.size - 1].id = draggedFieldId
            }
            // Else append new
            else {
                cellIdToPrefill = dfCustomizerFieldDragImpl.customizer.customizerTable.getNextEmptyFieldId()
                val newLabelItem = DisplayElementLabel.LabelItem()
                newLabelItem.id = draggedFieldId
                labelItems.add(newLabelItem)
            }
            config.elements = labelItems
            dfCustomizerFieldDragImpl.customizer.tracker?.linkField(draggedFieldId, cellIdToPrefill)
            dfCustomizerFieldDragImpl.swapFieldConfig(labelCellId, assignedConfig)
        }

        /**
         * Both branches end by rebuilding the cell view from assignedConfig inside the hovered
         * holder.
         */
        updateChips(labelCellId, assignedConfig, hoveredOverItemHolder)

        return cellIdToPrefill
    }

    /**
     * Removes the dragged field from its source chips cell. A one-item cell is removed entirely
     * and an empty chips view is added at the same index; otherwise only the matching item is
     * dropped, a rebuilt view is queued in pendingViewChanges, and the old chip fades out.
     */
    fun onFieldDropped(draggedFieldId: String) {
        val sourceId = requireNotNull(dfCustomizerFieldDragImpl.sourceFieldId)
        val config = requireNotNull(dfCustomizerFieldDragImpl.findFieldConfig(sourceId)) as DisplayElementLabel.Config
        val labelItemsList = config.elements.toMutableList()
        // -1 when the dragged id is not in the source cell; the multi-item branch then does
        // nothing.
        val cellIndex = labelItemsList.indexOfFirst { it.id == draggedFieldId }

        // The last item is leaving: the whole config is removed, its physical constraints are
        // rebuilt by the layout mapper, and it is queued in pendingElements.
        if (labelItemsList.size == 1) {
            dfCustomizerFieldDragImpl.tempConfig = dfCustomizerFieldDragImpl.removeFieldConfig(sourceId, "DE_CHIPS")
            dfCustomizerFieldDragImpl.tempConfig!!.physicalConstraints = dfCustomizerFieldDragImpl.customizer.dfConstraintLayoutPreview.layoutMapper.buildConfigMap(dfCustomizerFieldDragImpl.tempConfig!!)
            dfCustomizerFieldDragImpl.customizer.customizerTable.pendingElements.add(dfCustomizerFieldDragImpl.tempConfig!!)

            // Shadows the outer cellIndex: this is the source cell's row in the table, not the
            // item's position inside the cell.
            val cellIndex = dfCustomizerFieldDragImpl.findFieldIndex(sourceId)
            if (dfCustomizerFieldDragImpl.tempConfig != null) {
                val emptyView = dfCustomizerFieldDragImpl.addFieldView("DE_CHIPS", cellIndex)
                emptyView?.apply {
                    val flexItemNamesLayout = findViewById<FlexboxLayout>(R.id.item_field_names_layout)
                    val emptyNameText =
                        flexItemNamesLayout.findViewById<TextView>(R.id.item_field_element_name_text)
                    // Hides the name text inside the names flexbox, then looks the same id up from
                    // the whole view and fades that text in from alpha 0.
                    emptyNameText.visibility = View.GONE

                    val cellNameText = findViewById<TextView>(R.id.item_field_element_name_text)
                    cellNameText?.alpha = 0f
                    dfCustomizerFieldDragImpl.animators += animateFloat(0f, 1f, onUpdate = { cellNameText?.alpha = it })

                    // The old chip is found by its tag, the dragged field id, in the row at
                    // cellIndex and faded from its current alpha to 0.
                    val viewToHide =
                        dfCustomizerFieldDragImpl.customizer.customizerTable.itemsHolder.getChildAt(cellIndex)
                            .findViewWithTag<View>(draggedFieldId)
                    val fromAlpha = viewToHide.alpha
                    dfCustomizerFieldDragImpl.removedViews +=
                        animateFloat(fromAlpha, 0f, onUpdate = { viewToHide.alpha = it })
                }
            }
        } else {
            // Update
            if (cellIndex != -1) {
                // Remove only one label item
                labelItemsList.removeAt(cellIndex)
                // Update chips config
                config.elements = labelItemsList
                // The result becomes tempConfig and is queued in pendingElements; the !! throws if
                // replaceFieldConfig returned null.
                dfCustomizerFieldDragImpl.tempConfig = dfCustomizerFieldDragImpl.replaceFieldConfig(sourceId, config)

                dfCustomizerFieldDragImpl.customizer.customizerTable.pendingElements.add(dfCustomizerFieldDragImpl.tempConfig!!)

                // The rebuilt view is paired with the cell's table index in pendingViewChanges
                // rather than swapped in here.
                val updatedChipsView = dfCustomizerFieldDragImpl.customizer.customizerTable.buildFieldView(
                    sourceId,
                    "DE_CHIPS",
                    config
                )
                val cellIndex = dfCustomizerFieldDragImpl.findFieldIndex(sourceId)
                dfCustomizerFieldDragImpl.pendingViewChanges += cellIndex to updatedChipsView

                val viewToRemove = dfCustomizerFieldDragImpl.customizer.customizerTable.itemsHolder.getChildAt(cellIndex)
                    .findViewWithTag<View>(draggedFieldId)
                val fromAlpha = viewToRemove.alpha
                dfCustomizerFieldDragImpl.removedViews += animateFloat(fromAlpha, 0f, onUpdate = { viewToRemove.alpha = it })
            }
        }
    }

    /**
     * swapOutField must run first, because animateSwapCell builds views from the config and empty
     * flag it returns.
     */
    fun onFieldSwapped(swappedFieldId: String, swappedFieldTargetIndex: Int) {
        val swapOutData = swapOutField(swappedFieldId)
        animateSwapCell(swappedFieldId, swappedFieldTargetIndex, swapOutData)
    }

    /**
     * Records the drop intent for the hovered cell. Early returns: empty placeholders, the source
     * cell itself (pendingRemove false), a tagged chip under the cursor, or a cell with fewer than
     * 4 items; a full cell with no chip hit falls through and targets its fourth chip. Outside
     * REORDER, the add or remove hint is also set.
     */
    fun onDragHover(
        xInCell: Float,
        yInCell: Float,
        hoveredOverItemHolder: View,
        hoveredOverItemId: String,
        hoveredOverItemType: String,
    ) {
        // Reset hoveredIndex
        hoveredIndex = -1

        if (hoveredOverItemId.startsWith("!_EMPTY_FIELD")) {
            dfCustomizerFieldDragImpl.targetView = hoveredOverItemHolder
            dfCustomizerFieldDragImpl.pendingRemove = true
            if (dfCustomizerFieldDragImpl.dragInfo != DragInfo.REORDER) {
                dfCustomizerFieldDragImpl.markAdd("Label")
            }
            return
        }

        // Hovering the cell the drag started from clears pendingRemove and leaves hoveredIndex at
        // -1.
        if (hoveredOverItemId == dfCustomizerFieldDragImpl.sourceFieldId) {
            dfCustomizerFieldDragImpl.pendingRemove = false
            return
        }

        val config = requireNotNull(dfCustomizerFieldDragImpl.findFieldConfig(hoveredOverItemId)) as DisplayElementLabel.Config
        val labelItems = config.elements
        // Top offset of the drop target paired with this holder in dropTargets, or 0 when the
        // holder is not listed.
        val hoveredLabel =
            dfCustomizerFieldDragImpl.dropTargets.find { (holder, _) -> holder == hoveredOverItemHolder }?.second?.top
                ?: 0f

        // Compensate for padding, margin & scroll to prevent overshooting
        val innerY =
            yInCell -
                    hoveredLabel -
                    hoveredOverItemHolder.findViewById<FlexboxLayout>(R.id.item_field_names_layout).y +
                    dfCustomizerFieldDragImpl.customizer.customizerTable.scrollView.scrollY

        // Example: a cursor at x 120 with the flexbox at x 20 gives innerX 100, then tested
        // against each chip's x range below.
        val innerX = xInCell - hoveredOverItemHolder.findViewById<FlexboxLayout>(R.id.item_field_names_layout).x

        // Iterates through all FlexBoxLayout children so that it can measure the exact X,Y positions of every TextView
        var labelUnderCursor: View? = null
        // Each matching child overwrites hoveredIndex, so with overlap the last one wins; untagged
        // children still set hoveredIndex but are not highlighted.
        for (i in 0 until hoveredOverItemHolder.findViewById<FlexboxLayout>(R.id.item_field_names_layout).childCount) {
            val label = hoveredOverItemHolder.findViewById<FlexboxLayout>(R.id.item_field_names_layout).getChildAt(i)
            if (innerX > label.x && innerX < label.x + label.width &&
                innerY > label.y && innerY < label.y + label.height
            ) {
                if (label.tag != null) dfCustomizerFieldDragImpl.highlightView(label)
                hoveredIndex = i
                labelUnderCursor = label
            }
        }

        // Only a tagged chip counts as a replace target; an untagged hit falls through to the add
        // or full-cell cases with hoveredIndex still set.
        if (labelUnderCursor?.tag != null) {
            dfCustomizerFieldDragImpl.targetView = hoveredOverItemHolder
            dfCustomizerFieldDragImpl.pendingRemove = true
            if (dfCustomizerFieldDragImpl.dragInfo != DragInfo.REORDER) {
                // A non-TextView chip returns with no remove hint, after targetView and
                // pendingRemove were already set.
                if (labelUnderCursor !is TextView) return
                dfCustomizerFieldDragImpl.markRemove(labelUnderCursor.text?.toString())
            }
            return
        }
        // Below the cap of 4 items a drop appends, so the hint is an add.
        if (labelItems.size < 4) {
            dfCustomizerFieldDragImpl.targetView = hoveredOverItemHolder
            dfCustomizerFieldDragImpl.pendingRemove = true
            if (dfCustomizerFieldDragImpl.dragInfo != DragInfo.REORDER) {
                dfCustomizerFieldDragImpl.markAdd("Label")
            }
            return
        }

        // With four labels shown, highlight the last one
        if (hoveredOverItemHolder.findViewById<FlexboxLayout>(R.id.item_field_names_layout).childCount == 4) dfCustomizerFieldDragImpl.highlightView(
            hoveredOverItemHolder.findViewById<FlexboxLayout>(R.id.item_field_names_layout).getChildAt(3)
        )

        // With 4 or more items and no chip hit, hoveredIndex stays -1, so onLabelCellDrop
        // overwrites the last item; the remove hint names the fourth child's text.
        dfCustomizerFieldDragImpl.targetView = hoveredOverItemHolder
        dfCustomizerFieldDragImpl.pendingRemove = true
        if (dfCustomizerFieldDragImpl.dragInfo != DragInfo.REORDER &&
            hoveredOverItemHolder.findViewById<FlexboxLayout>(R.id.item_field_names_layout)
                .getChildAt(3) is TextView
        ) {
            dfCustomizerFieldDragImpl.markRemove(
                (hoveredOverItemHolder.findViewById<FlexboxLayout>(R.id.item_field_names_layout)
                    .getChildAt(3) as TextView).text?.toString()
            )
        }
    }

    // Data Manipulators
    private fun swapOutField(swapOutFieldId: String): DragTableSwapOutData {
        // Edits the source label cell for a swap. With an empty placeholder as swap target, the
        // dragged item is removed and, if none remain, the source field type is replaced with
        // DE_CHIPS; otherwise each item with the dragged id is renamed in place to the swapped-in
        // id.
        val cellId = requireNotNull(dfCustomizerFieldDragImpl.draggedFieldId)
        val cellToRemoveId = requireNotNull(dfCustomizerFieldDragImpl.sourceFieldId)
        val labelCellConfig = requireNotNull(dfCustomizerFieldDragImpl.findFieldConfig(cellToRemoveId)) as DisplayElementLabel.Config
        val labelItemsList = labelCellConfig.elements.toMutableList()

        // Removes old labelItem
        if (swapOutFieldId.startsWith("!_EMPTY_FIELD")) {
            val indexOfElement = labelItemsList.indexOfFirst { it.id == cellId }
            if (indexOfElement != -1) {
                labelItemsList.removeAt(indexOfElement)
                if (labelItemsList.size == 0) {
                    dfCustomizerFieldDragImpl.replaceFieldType("DE_CHIPS")
                } else {
                    labelCellConfig.elements = labelItemsList
                    dfCustomizerFieldDragImpl.replaceSourceFieldConfig(labelCellConfig)
                }
            }
        } else { // Replace old labelItem with new cell id
            // This branch edits labelCellConfig.elements directly and the copy keeps its original
            // size, so the empty flag is true here only if the cell had no items.
            for (i in 0 until labelCellConfig.elements.size) {
                if (labelCellConfig.elements[i].id == cellId) {
                    labelCellConfig.elements[i].id = swapOutFieldId
                }
            }
            dfCustomizerFieldDragImpl.replaceSourceFieldConfig(labelCellConfig)
        }
        return DragTableSwapOutData(labelCellConfig, labelItemsList.size == 0)
    }

    // View Manipulators
    private fun animateSwapCell(fieldIdToSwap: String, targetIdx: Int, swapOutData: DragTableSwapOutData) {
        // Rebuilds the view at targetIdx after swapOutField and fades out the dragged chip in that
        // row. The local updateChips shadows the class method of the same name and works by index,
        // not cell id.
        val cellToDragId = requireNotNull(dfCustomizerFieldDragImpl.draggedFieldId)

        fun updateChips(targetIdx: Int, config: FieldConfig) {
            dfCustomizerFieldDragImpl.addFieldViewAt("DE_CHIPS", config, targetIdx)?.apply {
                // Only when the source emptied does the name text fade in from 0.
                if (swapOutData.isLabelItemsEmptyAfterSwapOut) {
                    val cellNameText = findViewById<TextView>(R.id.item_field_element_name_text)
                    cellNameText?.alpha = 0f
                    dfCustomizerFieldDragImpl.animators += animateFloat(0f, 1f, onUpdate = { cellNameText?.alpha = it })
                }
                val viewToRemove =
                    dfCustomizerFieldDragImpl.customizer.customizerTable.itemsHolder.getChildAt(targetIdx)
                        .findViewWithTag<View>(cellToDragId)
                val fromAlpha = viewToRemove.alpha
                dfCustomizerFieldDragImpl.removedViews +=
                    animateFloat(fromAlpha, 0f, onUpdate = { viewToRemove.alpha = it })
            }
        }

        // For a placeholder swap, an emptied source gets a bare chips view with its name text
        // hidden; otherwise a view built from the updated config.
        if (fieldIdToSwap.startsWith("!_EMPTY_FIELD")) {
            if (swapOutData.isLabelItemsEmptyAfterSwapOut) {
                dfCustomizerFieldDragImpl.addFieldView("DE_CHIPS", targetIdx)?.apply {
                    val cellNameText = findViewById<TextView>(R.id.item_field_element_name_text)
                    cellNameText.visibility = View.GONE
                }
            } else {
                dfCustomizerFieldDragImpl.addFieldViewAt("DE_CHIPS", swapOutData.updatedDraggedCellConfig, targetIdx)
            }

            val viewToRemove =
                dfCustomizerFieldDragImpl.customizer.customizerTable.itemsHolder.getChildAt(targetIdx)
                    .findViewWithTag<View>(cellToDragId)
            val fromAlpha = viewToRemove.alpha
            dfCustomizerFieldDragImpl.removedViews += animateFloat(fromAlpha, 0f, onUpdate = { viewToRemove.alpha = it })
        } else {
            updateChips(targetIdx, swapOutData.updatedDraggedCellConfig)
        }
    }

    /**
     * Always passes the DE_CHIPS type; the view replaced is the hovered holder.
     */
    private fun updateChips(labelCellId: String, labelCellConfig: FieldConfig, hoveredOverItemHolder: View) {
        dfCustomizerFieldDragImpl.replaceCellView(labelCellId, labelCellConfig, hoveredOverItemHolder, "DE_CHIPS")
    }
}
