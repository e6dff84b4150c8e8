/*
 * Applies drop-time edits to two-item split text cells and queues the matching view swaps and
 * fades on the shared ElementDragController. updateHoveredItem runs while hovering: it records
 * which half the finger is over in hoveredSide and marks the drag target. replaceSplitCell and
 * animateNewFieldIn later read that same hoveredSide, so a hover update must come before a
 * replace. onFieldDropped empties the dragged item's slot in its source cell, onFieldSwapped puts
 * the swap target into that slot, and swapSplitCellFields exchanges the two items of one cell.
 * Configs go to tempConfig and pendingElements, new rows to pendingViewChanges, fade-ins to
 * animators and fade-outs to removedViews.
 */
package dragdrop

import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import com.zoho.displayfields.DisplayElementSplitText
import com.zoho.displayfields.FieldHostView
import com.zoho.displayfields.R
import display.ids.IdAssigner
import display.style.applyLayoutStyles

/**
 * Handles drag-and-drop on split text cells, where a single table cell holds a first and a second item,
 * identified by their field IDs.
 * Covers replacing either item with a dragged field, swapping the two items within a cell,
 * removing the dragged item from its source cell, and swap-out, where the dragged
 * item in its source cell is replaced by the field it was swapped with.
 * View-level animations are handled internally.
 */
class SplitTextDragHandler(private val dragImpl: ElementDragController) {
    /**
     * Tracks which half of the split cell row the finger is currently hovering over.
     * 0 = first item, 1 = second item.
     * Set on every hover update.
     */
    private var hoveredSide: Int = 0

    /**
     * Describes the dragged field's source cell after the dragged item was swapped out of it.
     *
     * @param updatedDraggedCellConfig The source cell config after the dragged item was replaced.
     * @param isCellEmptyAfterSwapOut `true` if the source cell holds only empty fields after the swap-out.
     */
    private data class DragTableSwapOutData(
        val updatedDraggedCellConfig: DisplayElementSplitText.Config,
        val isCellEmptyAfterSwapOut: Boolean
    )

    /**
     * Replaces the dragged item in its source split cell with [swappedFieldId].
     *
     * @param swappedFieldId Field ID of the element targeted by the swap.
     * @return [DragTableSwapOutData] describing the swap-out operation.
     */
    private fun swapOutDraggedCell(swappedFieldId: String): DragTableSwapOutData {
        /**
         * The controller must already hold both the dragged id and the source cell id;
         * requireNotNull throws IllegalArgumentException if either is null.
         */
        val draggedFieldId = requireNotNull(dragImpl.draggedFieldId)
        val sourceFieldId = requireNotNull(dragImpl.sourceFieldId)

        /**
         * The cast assumes the source field is a split text cell; any other config type throws
         * ClassCastException.
         */
        val sourceFieldConfig =
            requireNotNull(dragImpl.findFieldConfig(sourceFieldId)) as DisplayElementSplitText.Config

        val sourceCellItems = sourceFieldConfig.items
        val firstItem = sourceCellItems.first
        val secondItem = sourceCellItems.second
        /**
         * The ids are captured before any item id is rewritten, so the comparisons below still
         * match the dragged id after a slot is renamed.
         */
        val firstItemFieldId = firstItem.id
        val secondItemFieldId = secondItem.id

        val isCellEmptyAfterSwapOut: Boolean
        var isDraggedItemFirstItem = false

        /**
         * The swap target is a placeholder, so the source cell may be left with no real field.
         * Example: source (A, empty) with A dragged onto a placeholder gives an empty cell. Source
         * (A, B) keeps B, and A's slot takes the placeholder id.
         */
        if (swappedFieldId.startsWith("!_EMPTY_FIELD", false)) {
            // This must run before the rename below. isOtherCellEmpty looks for the dragged id
            // among the current item ids, and after the rename it would no longer find it and
            // would return false.
            isCellEmptyAfterSwapOut = isOtherCellEmpty(sourceFieldConfig, draggedFieldId)

            if (firstItemFieldId == draggedFieldId) {
                isDraggedItemFirstItem = true
                firstItem.id = swappedFieldId
            } else if (secondItemFieldId == draggedFieldId) {
                isDraggedItemFirstItem = false
                secondItem.id = swappedFieldId
            }

            // When both slots would be placeholders, the controller changes the field type instead
            // of storing the updated config.
            if (isCellEmptyAfterSwapOut) {
                dragImpl.replaceFieldType("DE_SUBHEADER")
            } else {
                if (isDraggedItemFirstItem) {
                    sourceFieldConfig.items.first.id = swappedFieldId
                } else {
                    sourceFieldConfig.items.second.id = swappedFieldId
                }
                dragImpl.replaceSourceFieldConfig(sourceFieldConfig)
            }
        } else {
            // A real field moves into the dragged slot, so the cell is never empty on this path.
            isCellEmptyAfterSwapOut = false
            if (firstItemFieldId == draggedFieldId) {
                firstItem.id = swappedFieldId
            } else if (secondItemFieldId == draggedFieldId) {
                secondItem.id = swappedFieldId
            }
            sourceFieldConfig.items = sourceCellItems
            dragImpl.replaceSourceFieldConfig(sourceFieldConfig)
        }

        /**
         * animateSwappedFieldIn uses the flag to choose between a plain new view and one built
         * from this updated config.
         */
        return DragTableSwapOutData(sourceFieldConfig, isCellEmptyAfterSwapOut)
    }

    /**
     * Returns `true` if one of the split cell items is dragged and the other is an empty placeholder field.
     */
    private fun isOtherCellEmpty(
        splitTextCellConfig: DisplayElementSplitText.Config,
        draggedFieldId: String
    ): Boolean {
        val splitCellItems = splitTextCellConfig.items
        val (firstItemId, secondItemId) = splitCellItems.first.id to splitCellItems.second.id

        // The match is by prefix and case-sensitive. Example: (A, "!_EMPTY_FIELD…") with A dragged
        // gives true, and (A, B) gives false. A dragged id found in neither slot also gives false.
        return when (draggedFieldId) {
            firstItemId -> secondItemId.startsWith("!_EMPTY_FIELD", false)
            secondItemId -> firstItemId.startsWith("!_EMPTY_FIELD", false)
            else -> false
        }
    }

    /**
     * Determines which item of the hovered split cell the finger is over, marks it for add or removal,
     * or resets the drag if the item cannot be replaced.
     */
    fun updateHoveredItem(
        x: Float, y: Float,
        hoveredOverItemHolder: View,
        hoveredOverItemId: String,
        hoveredOverItemType: String
    ) {
        // The hover handling needs a dragged field id; requireNotNull throws if none is set.
        val draggedFieldId = requireNotNull(dragImpl.draggedFieldId)
        val firstItemLayout = hoveredOverItemHolder.findViewById<View>(R.id.split_field_selector_cell)
        val firstItemWidth =
            hoveredOverItemHolder.findViewById<FrameLayout>(R.id.split_text_first_item_layout).width.toFloat()
        // The split point is the selector cell's x plus the width of the first item layout. x is
        // compared against it directly, so both must be in the same coordinate space.
        val splitPointX = firstItemLayout.x + firstItemWidth
        // Layout direction is read from a string resource rather than from the view.
        val isRtl =
            dragImpl.customizer.resources.getString(R.string.layout_direction) == "RTL"

        // In LTR, x left of the split picks the first item (0). In RTL the result is mirrored.
        // Example: split at 200 and x 150 gives 0 in LTR and 1 in RTL. x exactly at 200 gives 1 in
        // LTR and 0 in RTL.
        hoveredSide = if (if (isRtl) !(x < splitPointX) else x < splitPointX) 0 else 1

        // The whole cell is a placeholder, so the hovered slot is marked for an add with the label
        // "SpliText 1" or "SpliText 2" and nothing is highlighted.
        if (hoveredOverItemId.startsWith("!_EMPTY_FIELD", false)) {
            dragImpl.targetView = hoveredOverItemHolder
            dragImpl.pendingRemove = true
            dragImpl.markAdd("SpliText ${hoveredSide + 1}")
            return
        }

        // Highlights the hovered item's name text, then reads the Pair tag of that item's layout;
        // its first element is the field id. The cast assumes the tag is a Pair<String, String>.
        val hoveredOverItemFieldId = if (hoveredSide == 0) {
            val firstItemFieldNameText =
                hoveredOverItemHolder.findViewById<FrameLayout>(R.id.split_text_first_item_layout)
                    .findViewById<TextView>(R.id.split_text_first_item_field_name_text)

            dragImpl.highlightView(firstItemFieldNameText)

            hoveredOverItemHolder.findViewById<FrameLayout>(R.id.split_text_first_item_layout).tag as Pair<String, String>
        } else {
            val secondItemFieldNameText =
                hoveredOverItemHolder.findViewById<FrameLayout>(R.id.split_text_second_item_layout)
                    .findViewById<TextView>(R.id.split_text_second_item_field_name_text)

            dragImpl.highlightView(secondItemFieldNameText)

            hoveredOverItemHolder.findViewById<FrameLayout>(R.id.split_text_second_item_layout).tag as Pair<String, String>
        }.first

        // The hovered slot alone is a placeholder, so it is treated like an empty cell: an add is
        // marked without a remove.
        if (hoveredOverItemFieldId.startsWith("!_EMPTY_FIELD", false)) {
            dragImpl.targetView = hoveredOverItemHolder
            dragImpl.pendingRemove = true
            dragImpl.markAdd("SpliText ${hoveredSide + 1}")
            return
        }

        // A replace is marked only when hovering a different field that the table allows in a
        // DE_SUBHEADER. markRemove receives the displayed name text, not the id. Hovering over the
        // dragged item itself, or over a field that is not allowed, resets the drag.
        if (draggedFieldId != hoveredOverItemFieldId
            && dragImpl.customizer.customizerTable.isFieldAllowed(
                hoveredOverItemFieldId,
                "DE_SUBHEADER"
            )
        ) {
            dragImpl.targetView = hoveredOverItemHolder
            dragImpl.pendingRemove = true
            if (hoveredSide == 0) {
                dragImpl.markRemove(
                    hoveredOverItemHolder.findViewById<FrameLayout>(R.id.split_text_first_item_layout)
                        .findViewById<TextView>(R.id.split_text_first_item_field_name_text).text.toString()
                )
            } else {
                dragImpl.markRemove(
                    hoveredOverItemHolder.findViewById<FrameLayout>(R.id.split_text_second_item_layout)
                        .findViewById<TextView>(R.id.split_text_second_item_field_name_text).text.toString()
                )
            }
        } else {
            dragImpl.resetDrag()
        }
    }

    /**
     * Removes the dragged field from its source split cell, putting an empty placeholder in its place.
     * If the other item of the cell is already empty, the whole cell is replaced with an empty one.
     */
    fun onFieldDropped(draggedFieldId: String) {
        // The source cell id must be set, and the cast assumes that cell is a split text cell.
        val fieldId = requireNotNull(dragImpl.sourceFieldId)
        val fieldConfig = requireNotNull(dragImpl.findFieldConfig(fieldId)) as DisplayElementSplitText.Config

        // Holds the name text in the new row that fades in. It stays null if the dragged id
        // matches neither item, which makes the alpha steps no-ops.
        var fieldNameTv: TextView? = null

        val splitCellItems = fieldConfig.items
        val splitCellItemsId = splitCellItems.first.id to splitCellItems.second.id
        val (firstItemId, secondItemId) = splitCellItemsId

        // The other slot is already a placeholder, so the whole cell is removed and rebuilt as an
        // empty split cell. Example: (empty, A) with A dropped takes this branch, while (B, A)
        // takes the else branch.
        if ((firstItemId.startsWith(
                "!_EMPTY_FIELD"
            ) && secondItemId == draggedFieldId)
            || (secondItemId.startsWith("!_EMPTY_FIELD") && firstItemId == draggedFieldId)
        ) {
            // The removed config gets constraints built by the preview's config map builder and is
            // queued in pendingElements.
            dragImpl.tempConfig = dragImpl.removeFieldConfig(fieldId, "DE_SUBHEADER")
            dragImpl.tempConfig?.constraintsById =
                dragImpl.customizer.dfConstraintLayoutPreview.configMapBuilder().buildConfigMap(dragImpl.tempConfig!!)
            dragImpl.customizer.customizerTable.pendingElements.add(dragImpl.tempConfig!!)

            if (dragImpl.tempConfig != null) {
                dragImpl.customizer.customizerTable.removeFieldState(fieldId, "DE_SUBHEADER")

                // The fresh placeholder cell goes through applyLayoutStyles together with the
                // removed config, then gets the next empty id from the table.
                val emptyFieldConfig = DisplayElementSplitText.Config()

                applyLayoutStyles(dragImpl.tempConfig!!, emptyFieldConfig)

                emptyFieldConfig.id = dragImpl.customizer.customizerTable.nextEmptyFieldId
                val emptyField = dragImpl.customizer.customizerTable.buildItemView(
                    emptyFieldConfig,
                    "DE_SUBHEADER"
                )
                // The new row is queued at the source cell's index so that it takes that cell's
                // place.
                val targetFieldIndex = dragImpl.findFieldIndex(fieldId)

                dragImpl.pendingViewChanges.add(targetFieldIndex to emptyField)

                // Selects the name text in the new row at the slot the dragged item held, so only
                // that slot fades in from 0 to 1.
                if (secondItemId == draggedFieldId) {
                    fieldNameTv =
                        emptyField.findViewById(R.id.split_text_second_item_field_name_text)
                } else if (firstItemId == draggedFieldId) {
                    fieldNameTv =
                        emptyField.findViewById(R.id.split_text_first_item_field_name_text)
                }

                fieldNameTv?.alpha = 0f
                this.dragImpl.animators.add(AnimatorUtils.animateFloat(0f, 1f) { value -> fieldNameTv?.alpha = value })

                // The dragged item's old view is found in the current row by its tag, the field
                // id. It fades to 0 from its current alpha, so the fade starts where the view
                // already is.
                val removedItem =
                    this.dragImpl.customizer.customizerTable.itemsHolder.getChildAt(targetFieldIndex)
                        .findViewWithTag<View>(draggedFieldId)
                val removedItemFromFront = removedItem.alpha
                this.dragImpl.removedViews.add(
                    AnimatorUtils.animateFloat(
                        removedItemFromFront,
                        0f
                    ) { alpha -> removedItem.alpha = alpha }
                )
            }
        } else {
            // The other slot holds a real field, so only the dragged slot gets a new placeholder
            // id and the cell is kept.
            if (firstItemId == draggedFieldId) {
                val newDraggedFieldId =
                    dragImpl.customizer.customizerTable.nextEmptyFieldId
                fieldConfig.items.first.id = newDraggedFieldId
                dragImpl.tempConfig = dragImpl.replaceFieldConfig(fieldId, fieldConfig)
                dragImpl.tempConfig?.constraintsById =
                    dragImpl.customizer.dfConstraintLayoutPreview.configMapBuilder().buildConfigMap(dragImpl.tempConfig!!)
                dragImpl.customizer.customizerTable.pendingElements.add(dragImpl.tempConfig!!)
            } else if (secondItemId == draggedFieldId) {
                val newDraggedFieldId =
                    dragImpl.customizer.customizerTable.nextEmptyFieldId
                fieldConfig.items.second.id = newDraggedFieldId
                dragImpl.tempConfig =
                    dragImpl.replaceFieldConfig(fieldId, fieldConfig)
                dragImpl.tempConfig?.constraintsById =
                    dragImpl.customizer.dfConstraintLayoutPreview.configMapBuilder().buildConfigMap(dragImpl.tempConfig!!)
                dragImpl.customizer.customizerTable.pendingElements.add(dragImpl.tempConfig!!)
            }

            // Here the dragged field's state is removed as DE_TEXT. The first branch instead
            // removes the whole cell's state as DE_SUBHEADER.
            if (dragImpl.tempConfig != null) {
                dragImpl.customizer.customizerTable.removeFieldState(
                    draggedFieldId,
                    "DE_TEXT"
                )
                // The row is rebuilt from the edited config under the same cell id.
                val newField = dragImpl.customizer.customizerTable.createFieldView(
                    fieldId,
                    "DE_SUBHEADER",
                    fieldConfig
                )
                val targetFieldIndex = dragImpl.findFieldIndex(fieldId)

                dragImpl.pendingViewChanges.add(targetFieldIndex to newField)

                if (secondItemId == draggedFieldId) {
                    fieldNameTv =
                        newField.findViewById(R.id.split_text_second_item_field_name_text)
                } else if (firstItemId == draggedFieldId) {
                    fieldNameTv =
                        newField.findViewById(R.id.split_text_first_item_field_name_text)
                }

                fieldNameTv?.alpha = 0f
                this.dragImpl.animators.add(AnimatorUtils.animateFloat(0f, 1f) { value -> fieldNameTv?.alpha = value })

                val removedItem =
                    this.dragImpl.customizer.customizerTable.itemsHolder.getChildAt(targetFieldIndex)
                        .findViewWithTag<View>(draggedFieldId)
                val removedItemFromFront = removedItem.alpha
                this.dragImpl.removedViews.add(
                    AnimatorUtils.animateFloat(
                        removedItemFromFront,
                        0f
                    ) { alpha -> removedItem.alpha = alpha }
                )
            }
        }
    }

    /**
     * Replaces split cell's first or second element with the dragged element.
     *
     * @return The field id of the replaced item, or the id of the empty cell that was replaced.
     */
    fun replaceSplitCell(
        hoveredOverItemHolder: View,
        splitTextCellId: String
    ): String {
        // The replace needs a dragged field id; requireNotNull throws if none is set.
        val draggedFieldId = requireNotNull(dragImpl.draggedFieldId)
        val swappedFieldId: String
        val newCellId: String
        val replacedFieldConfig: FieldHostView.FieldConfig

        // The hovered cell is an empty placeholder. A new split cell is created with the dragged
        // field on the hovered side and a fresh placeholder on the other, and the old placeholder
        // id is returned. Example: with hoveredSide 1, the new cell is (new placeholder, dragged).
        if (splitTextCellId.startsWith("!_EMPTY_FIELD", false)) {
            dragImpl.customizer.tracker?.linkField(draggedFieldId, splitTextCellId)

            val (subheaderId, subheaderFieldConfig) = if (hoveredSide == 0) {
                swappedFieldId = splitTextCellId

                IdAssigner.createSubheader(
                    draggedFieldId,
                    dragImpl.customizer.customizerTable.nextEmptyFieldId,
                    dragImpl.currentConfig
                )
            } else {
                swappedFieldId = splitTextCellId

                IdAssigner.createSubheader(
                    dragImpl.customizer.customizerTable.nextEmptyFieldId,
                    draggedFieldId,
                    dragImpl.currentConfig
                )
            }

            // The config takes the id returned by createSubheader and is added in place of the
            // hovered placeholder.
            replacedFieldConfig = subheaderFieldConfig
            replacedFieldConfig.id = subheaderId
            dragImpl.addNewField(replacedFieldConfig, "DE_SUBHEADER", splitTextCellId)
            newCellId = subheaderId
        } else {
            // For an existing cell, the dragged id overwrites the hovered slot and the previous id
            // is returned. Example: cell (B, C), hoveredSide 0 and dragged A give (A, C) and
            // return B.
            val splitTextCellConfig =
                requireNotNull(dragImpl.findFieldConfig(splitTextCellId)) as DisplayElementSplitText.Config

            val splitCellItems = splitTextCellConfig.items

            if (hoveredSide == 0) {
                swappedFieldId = splitCellItems.first.id

                splitCellItems.first.id = draggedFieldId
            } else {
                swappedFieldId = splitCellItems.second.id

                splitCellItems.second.id = draggedFieldId
            }

            // The tracker links the dragged field to the field it displaced.
            dragImpl.customizer.tracker?.linkField(draggedFieldId, swappedFieldId)

            splitTextCellConfig.items = splitCellItems
            dragImpl.swapFieldConfig(splitTextCellId, splitTextCellConfig)

            replacedFieldConfig = splitTextCellConfig
            newCellId = splitTextCellId
        }

        // Both paths animate the cell that now holds the dragged field, using the id it has after
        // the edit.
        animateNewFieldIn(
            newFieldId = newCellId,
            newFieldConfig = replacedFieldConfig,
            hoveredOverItemHolder = hoveredOverItemHolder
        )

        return swappedFieldId
    }


    /**
     * Swaps the first and second element of the split cell.
     */
    fun swapSplitCellFields(hoveredOverItemHolder: View, hoveredOverItemId: String) {
        // The cast assumes the hovered field is a split text cell.
        val splitCellConfig =
            requireNotNull(dragImpl.findFieldConfig(hoveredOverItemId)) as DisplayElementSplitText.Config
        val splitCellItems = splitCellConfig.items

        // Exchanges the slots through a copy with first and second reversed: (A, B) becomes (B,
        // A).
        splitCellConfig.items = splitCellItems.copy(first = splitCellItems.second, second = splitCellItems.first)

        dragImpl.tempConfig = dragImpl.replaceFieldConfig(hoveredOverItemId, splitCellConfig)

        // As in the other edits, constraints are built for the stored config before it is queued
        // in pendingElements.
        dragImpl.tempConfig?.constraintsById =
            dragImpl.customizer.dfConstraintLayoutPreview.configMapBuilder().buildConfigMap(dragImpl.tempConfig!!)
        dragImpl.customizer.customizerTable.pendingElements.add(dragImpl.tempConfig!!)

        if (dragImpl.tempConfig != null) {
            // The row index is the hovered holder's position in itemsHolder; indexOfChild gives -1
            // if the holder is not a child.
            val targetFieldIndex =
                dragImpl.customizer.customizerTable.itemsHolder.indexOfChild(hoveredOverItemHolder)
            val newField = dragImpl.customizer.customizerTable.createFieldView(
                hoveredOverItemId,
                "DE_SUBHEADER",
                splitCellConfig
            )

            dragImpl.pendingViewChanges.add(targetFieldIndex to newField)

            val draggedFieldId = requireNotNull(dragImpl.draggedFieldId)
            val splitCellItemsId = splitCellConfig.items.first.id to splitCellConfig.items.second.id
            val (firstItemId, secondItemId) = splitCellItemsId

            // The partner is the other item in the swapped config; if the dragged id matches
            // neither slot, the first id is used.
            val draggedFieldNewId = if (firstItemId == draggedFieldId) {
                secondItemId
            } else {
                firstItemId
            }

            dragImpl.customizer.tracker?.linkField(draggedFieldId, draggedFieldNewId)

            // Both item views in the new row are found by their field-id tags and start hidden,
            // then fade in together.
            val draggedItemView = newField.findViewWithTag<View>(draggedFieldId)
            val targetItemView = newField.findViewWithTag<View>(draggedFieldNewId)

            draggedItemView.alpha = 0f
            targetItemView.alpha = 0f
            // The listener removes itself on its first call, so pendingCallback receives the
            // dragged item view once, after the new row has been laid out.
            draggedItemView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    draggedItemView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    dragImpl.pendingCallback?.invoke(draggedItemView)
                }
            })
            dragImpl.replaceMode = true

            this.dragImpl.animators.add(AnimatorUtils.animateFloat(
                0f,
                1f
            ) { value -> draggedItemView.alpha = value })
            this.dragImpl.animators.add(AnimatorUtils.animateFloat(
                0f,
                1f
            ) { value -> targetItemView.alpha = value })

            // Both name texts in the old row fade out from their current alpha while the new row
            // fades in.
            val hoveredOverItemId1 =
                hoveredOverItemHolder.findViewById<TextView>(R.id.split_text_first_item_field_name_text)
            val hoveredOverItemId2 =
                hoveredOverItemHolder.findViewById<TextView>(R.id.split_text_second_item_field_name_text)
            val hoveredOverItemIdAlpha = hoveredOverItemId1.alpha
            this.dragImpl.removedViews.add(
                AnimatorUtils.animateFloat(
                    hoveredOverItemIdAlpha,
                    0f
                ) { alpha -> hoveredOverItemId1.alpha = alpha }
            )
            val hoveredOverItemId2Alpha = hoveredOverItemId2.alpha
            this.dragImpl.removedViews.add(
                AnimatorUtils.animateFloat(
                    hoveredOverItemId2Alpha,
                    0f
                ) { alpha -> hoveredOverItemId2.alpha = alpha }
            )
        }
    }


    /**
     * Handles the visual animation of a dragged field appearing in its new split cell position.
     */
    private fun animateNewFieldIn(
        newFieldId: String,
        newFieldConfig: FieldHostView.FieldConfig,
        hoveredOverItemHolder: View
    ) {
        val draggedFieldId = requireNotNull(dragImpl.draggedFieldId)
        // If the controller returns no view, nothing is animated.
        val newField = dragImpl.replaceCellView(
            newFieldId = newFieldId,
            newFieldConfig = newFieldConfig,
            targetCellView = hoveredOverItemHolder,
            "DE_SUBHEADER"
        ) ?: return

        // The dragged item in the new row starts hidden. The same one-shot layout listener as in
        // swapSplitCellFields hands it to pendingCallback once laid out.
        val draggedItemView = newField.findViewWithTag<View>(draggedFieldId)
        draggedItemView.alpha = 0f
        draggedItemView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                draggedItemView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                dragImpl.pendingCallback?.invoke(draggedItemView)
            }
        })
        dragImpl.replaceMode = true

        this.dragImpl.animators.add(AnimatorUtils.animateFloat(
            0f,
            1f
        ) { value -> draggedItemView.alpha = value })

        // The old name text is chosen by hoveredSide, which must still match the side that
        // replaceSplitCell used for the config edit.
        val previousFieldId =
            if (hoveredSide == 0) R.id.split_text_first_item_field_name_text else R.id.split_text_second_item_field_name_text

        val previousField = hoveredOverItemHolder.findViewById<TextView>(previousFieldId)
        val previousFieldAlphaFrom = previousField.alpha
        this.dragImpl.removedViews.add(AnimatorUtils.animateFloat(
            previousFieldAlphaFrom,
            0f
        ) { alpha -> previousField.alpha = alpha })
    }

    /**
     * Handles field swap in the swapped cell.
     */
    fun onFieldSwapped(swappedFieldId: String, swapElementIndex: Int) {
        // The config edit runs first because the animation needs its updated config and empty
        // flag.
        val swapOutData = swapOutDraggedCell(swappedFieldId)
        animateSwappedFieldIn(
            swappedFieldId = swappedFieldId,
            swapElementIndex = swapElementIndex,
            swapOutData = swapOutData
        )
    }


    /**
     * Handles the visual animation of a field swapping into its new position during a swap-out.
     */
    private fun animateSwappedFieldIn(
        swappedFieldId: String,
        swapElementIndex: Int,
        swapOutData: DragTableSwapOutData
    ) {
        val draggedFieldId = requireNotNull(dragImpl.draggedFieldId)
        // If the source cell is now empty, a plain DE_SUBHEADER view is added with no config.
        // Otherwise the view is built from the updated config at the same index.
        val fieldView = if (swapOutData.isCellEmptyAfterSwapOut) {
            dragImpl.addFieldView("DE_SUBHEADER", swapElementIndex)
        } else {
            dragImpl.addFieldViewAt(
                "DE_SUBHEADER",
                swapOutData.updatedDraggedCellConfig,
                swapElementIndex
            )
        }

        // When no view was created, neither the fade-in nor the fade-out is queued.
        if (fieldView != null) {
            // The swapped-in field's view is looked up as nullable, so a missing view only skips
            // its alpha changes.
            val draggedItemView = fieldView.findViewWithTag<View?>(swappedFieldId)
            draggedItemView?.alpha = 0f

            this.dragImpl.animators.add(AnimatorUtils.animateFloat(
                0f,
                1f
            ) { value -> draggedItemView?.alpha = value })

            // The view at swapElementIndex that still shows the dragged field fades out from its
            // current alpha.
            val previousFieldView =
                this.dragImpl.customizer.customizerTable.itemsHolder.getChildAt(swapElementIndex)
                    .findViewWithTag<View>(draggedFieldId)
            val previousFieldViewAlphaFrom = previousFieldView.alpha
            this.dragImpl.removedViews.add(
                AnimatorUtils.animateFloat(
                    previousFieldViewAlphaFrom,
                    0f
                ) { alpha -> previousFieldView.alpha = alpha }
            )
        }
    }
}
