/*
 * Binds the two-sided split cells of a field selector item and opens the field-picking dialog for
 * one side. Each side's FrameLayout is tagged with a pair of its field id and "DE_TEXT". An id
 * starting with "!_EMPTY_FIELD" marks an unfilled side, which gets an add button; a real id gets
 * its label bound as text. New cells draw fresh placeholder ids from the customizer table's
 * counter, while existing cells read both ids from the config's items. registerField records field
 * types and split-cell ownership, and showFieldSelection queues pending elements, remembers the
 * tapped side and shows the dialog.
 */
package app.ui.fieldselector

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.fieldselector.FieldSelectorAdapter
import com.zoho.displayfields.DFCustomizer
import com.zoho.displayfields.ItemViewConfig.DisplayFieldsConfig
import com.zoho.displayfields.R
import displayfields.selection.FieldSelectionController
import ui.FieldSelectorViews

/**
 * Manages split-field (DE_SUBHEADER) cells within a field selector dialog.
 *
 * Responsible for:
 * - Binding split cells (text items with an "add" button to show a selection dialog).
 * - Handling which item side the user clicked (first vs. second).
 * - Registering field type metadata and split-field ownership in the customizer table.
 * - Showing the field-selection dialog when a user taps an add button.
 */
internal class SplitFieldSelectorBinder(
    private val dfCustomizer: DFCustomizer,
    private val displayFieldSelectorUIManagerImpl: FieldSelectorViews,
    private val dfFieldSelectionDialog: FieldSelectionController,
) {
    /** Indicates which side (0 or 1) of the split cell the user interacted with. */
    var selectedIndex: Int = -1
        /**
         * Only showFieldSelection writes this, so it stays -1 until the first allowed tap and then
         * holds the last side passed in.
         */
        private set

    // ------------------------------------------------------------------
    // Empty / new field cells
    // ------------------------------------------------------------------

    private fun bindEmptyCells(
        newCellId: String,
        fieldSelectorItem: View,
        viewConfig: DisplayFieldsConfig,
    ) {
        // Each side is tagged with a fresh placeholder id drawn by post-incrementing the table's
        // counter, first side before second. For example, a counter of 3 gives "!_EMPTY_FIELD3" to
        // the first side and "!_EMPTY_FIELD4" to the second, leaving the counter at 5. Reordering
        // these steps would swap which side gets the lower id.
        displayFieldSelectorUIManagerImpl.showSplitCell(fieldSelectorItem)
        // First side
        fieldSelectorItem.findViewById<View>(R.id.split_field_selector_cell)
            .findViewById<FrameLayout>(R.id.split_text_first_item_layout)
            .tag = Pair("!_EMPTY_FIELD" + dfCustomizer.customizerTable.nextEmptyFieldId++, "DE_TEXT")

        // Both add buttons receive the shared new cell id rather than their side's placeholder;
        // only the trailing 0 or 1 tells the sides apart.
        displayFieldSelectorUIManagerImpl.bindSplitAddButton(
            viewConfig, newCellId,
            fieldSelectorItem.findViewById<View>(R.id.split_field_selector_cell)
                .findViewById<FrameLayout>(R.id.split_text_first_item_layout)
                .findViewById(R.id.add_field_1),
            fieldSelectorItem.findViewById<View>(R.id.split_field_selector_cell)
                .findViewById<FrameLayout>(R.id.split_text_first_item_layout)
                .findViewById(R.id.split_text_first_item_field_name_text),
            0,
        )

        // Second side
        fieldSelectorItem.findViewById<View>(R.id.split_field_selector_cell)
            .findViewById<FrameLayout>(R.id.split_text_second_item_layout)
            .tag = Pair("!_EMPTY_FIELD" + dfCustomizer.customizerTable.nextEmptyFieldId++, "DE_TEXT")

        displayFieldSelectorUIManagerImpl.bindSplitAddButton(
            viewConfig, newCellId,
            fieldSelectorItem.findViewById<View>(R.id.split_field_selector_cell)
                .findViewById<FrameLayout>(R.id.split_text_second_item_layout)
                .findViewById(R.id.add_field_2),
            fieldSelectorItem.findViewById<View>(R.id.split_field_selector_cell)
                .findViewById<FrameLayout>(R.id.split_text_second_item_layout)
                .findViewById(R.id.split_text_second_item_field_name_text),
            1,
        )
    }

    // ------------------------------------------------------------------
    // Binding each side
    // ------------------------------------------------------------------

    private fun bindFirstItem(
        fieldSelectorItem: View, fieldId: String, firstFieldId: String, itemViewConfig: DisplayFieldsConfig,
    ) {
        // The tag is set before the branch, so either path leaves the layout carrying the current
        // first-side id.
        fieldSelectorItem.findViewById<View>(R.id.split_field_selector_cell)
            .findViewById<FrameLayout>(R.id.split_text_first_item_layout)
            .tag = Pair(firstFieldId, "DE_TEXT")

        // A placeholder id means the side is unfilled, so it gets an add button with index 0
        // instead of a text label.
        if (firstFieldId.startsWith("!_EMPTY_FIELD")) {
            // Created here but not attached to any view.
            val listener = View.OnClickListener {
                showFieldSelection(firstFieldId, itemViewConfig, 1, 0)
            }

            displayFieldSelectorUIManagerImpl.bindSplitAddButton(
                itemViewConfig, firstFieldId,
                fieldSelectorItem.findViewById<View>(R.id.split_field_selector_cell)
                    .findViewById<FrameLayout>(R.id.split_text_first_item_layout)
                    .findViewById(R.id.add_field_1),
                fieldSelectorItem.findViewById<View>(R.id.split_field_selector_cell)
                    .findViewById<FrameLayout>(R.id.split_text_first_item_layout)
                    .findViewById(R.id.split_text_first_item_field_name_text),
                0,
            )
        } else {
            // For a real field, the label comes from the customizer table's lookup by id and is
            // bound into the first side's name TextView.
            displayFieldSelectorUIManagerImpl.bindSplitTextItem(
                fieldSelectorItem, fieldId, firstFieldId,
                fieldSelectorItem.findViewById<View>(R.id.split_field_selector_cell)
                    .findViewById<View>(R.id.split_text_first_item_field_name_text) as TextView,
                dfCustomizer.customizerTable.findFieldLabel(firstFieldId),
                itemViewConfig, 0,
            )
        }
    }

    /**
     * Mirrors bindFirstItem for the second side, using the second layout, add_field_2 and index 1.
     */
    private fun bindSecondItem(
        fieldSelectorItem: View, fieldId: String, secondFieldId: String, viewConfig: DisplayFieldsConfig,
    ) {
        fieldSelectorItem.findViewById<View>(R.id.split_field_selector_cell)
            .findViewById<FrameLayout>(R.id.split_text_second_item_layout)
            .tag = Pair(secondFieldId, "DE_TEXT")

        if (secondFieldId.startsWith("!_EMPTY_FIELD")) {
            displayFieldSelectorUIManagerImpl.bindSplitAddButton(
                viewConfig, secondFieldId,
                fieldSelectorItem.findViewById<View>(R.id.split_field_selector_cell)
                    .findViewById<FrameLayout>(R.id.split_text_second_item_layout)
                    .findViewById(R.id.add_field_2),
                fieldSelectorItem.findViewById<View>(R.id.split_field_selector_cell)
                    .findViewById<FrameLayout>(R.id.split_text_second_item_layout)
                    .findViewById(R.id.split_text_second_item_field_name_text),
                1,
            )
        } else {
            displayFieldSelectorUIManagerImpl.bindSplitTextItem(
                fieldSelectorItem, fieldId, secondFieldId,
                fieldSelectorItem.findViewById<View>(R.id.split_field_selector_cell)
                    .findViewById<View>(R.id.split_text_second_item_field_name_text) as TextView,
                dfCustomizer.customizerTable.findFieldLabel(secondFieldId),
                viewConfig, 1,
            )
        }
    }

    // ------------------------------------------------------------------
    // Public API
    // ------------------------------------------------------------------

    /** Binds both sides of a newly-added split field cell. */
    fun bindNewFieldCells(
        itemViewConfig: DisplayFieldsConfig,
        fieldSelectorItem: View,
    ) {
        // The table's current new element id becomes the cell id passed to both add buttons.
        bindEmptyCells(dfCustomizer.customizerTable.newElementId, fieldSelectorItem, itemViewConfig)
    }

    /** Binds both sides of an existing split field cell. */
    fun bindItemView(fieldSelectorItem: View, fieldId: String, itemViewConfig: DisplayFieldsConfig) {
        // The divider is shown before the try, so it stays visible even if reading the items or
        // binding fails.
        fieldSelectorItem.findViewById<View>(R.id.split_text_item_divider).visibility = View.VISIBLE
        // Any exception from reading the two item ids or binding either side is printed and
        // swallowed. In that case the cell may be left partly bound, for example with the first
        // side updated and the second still showing recycled content.
        try {
            val firstFieldId = itemViewConfig.items.first.id
            val secondFieldId = itemViewConfig.items.second.id

            displayFieldSelectorUIManagerImpl.showSplitCell(fieldSelectorItem)
            bindFirstItem(fieldSelectorItem, fieldId, firstFieldId, itemViewConfig)
            bindSecondItem(fieldSelectorItem, fieldId, secondFieldId, itemViewConfig)
        } catch (exc: Exception) {
            exc.printStackTrace()
        }
    }

    /** Registers a field type and split-field ownership for a split cell. */
    fun registerField(
        fieldId: String,
        fieldType: String,
        viewConfig: DisplayFieldsConfig,
    ) {
        // Every call records the type. Only "DE_SUBHEADER" goes on to record ownership, and other
        // types stop after this put.
        dfCustomizer.customizerTable.fieldTypes.put(fieldId, fieldType)
        when (fieldType) {
            "DE_SUBHEADER", -> {
                viewConfig.items.apply {
                    // Placeholder sides are skipped, so only real sub-field ids are mapped to the
                    // split cell's fieldId as their owner.
                    if (!first.id.startsWith("!_EMPTY_FIELD")) {
                        dfCustomizer.customizerTable.splitFieldOwners.put(first.id, fieldId)
                    }
                    if (!second.id.startsWith("!_EMPTY_FIELD")) {
                        dfCustomizer.customizerTable.splitFieldOwners.put(second.id, fieldId)
                    }
                }
            }
        }
    }

    /**
     * Shows the field-selection dialog so the user can pick a field for a split cell.
     *
     * @param fieldId The element ID of the empty or existing field.
     * @param viewConfig The display-fields configuration for the element.
     * @param selectorPage Forwarded to the field-selection dialog.
     * @param selectedIndex Which side (0 or 1) the user tapped.
     */
    fun showFieldSelection(
        fieldId: String,
        viewConfig: DisplayFieldsConfig,
        selectorPage: Int,
        selectedIndex: Int,
    ) {
        // Outside editing mode the call does nothing: no pending elements are added, selectedIndex
        // is untouched and no dialog appears.
        if (!dfCustomizer.customizerTable.editing) {
            return
        }
        this@SplitFieldSelectorBinder.selectedIndex = selectedIndex
        // The tapped field is queued as pending under the config's id. When the config itself
        // still has a placeholder id, a second entry keyed by that id is queued too.
        dfCustomizer.customizerTable.addPendingElement(
            DFCustomizer.FieldConfigKey(
                fieldId,
                viewConfig.id,
                viewConfig,
            ),
        )
        if (viewConfig.id.startsWith("!_EMPTY_FIELD")) {
            dfCustomizer.customizerTable.addPendingElement(
                DFCustomizer.FieldConfigKey(
                    viewConfig.id,
                    viewConfig.id,
                    viewConfig,
                ),
            )
        }
        // The list shown to the user starts with the current field, if it is real, and then
        // appends each available pair as id and label. For example, two available pairs give two
        // entries for "!_EMPTY_FIELD4", but three for "f1", with "f1" first.
        var splitFields = dfFieldSelectionDialog.availableFields
        val availableFields = mutableListOf<FieldSelectorAdapter.FieldItemInfo>()

        if (!fieldId.startsWith("!_EMPTY_FIELD")) {
            availableFields.add(
                FieldSelectorAdapter.FieldItemInfo(fieldId, dfCustomizer.customizerTable.findFieldLabel(fieldId)),
            )
        }

        splitFields.forEach { pair ->
            availableFields.add(
                FieldSelectorAdapter.FieldItemInfo(pair.first, pair.second),
            )
        }

        // fieldId is passed as the sole selection even when it is a placeholder. The title formats
        // the field-selection string with the subheader element type name.
        dfFieldSelectionDialog.showFieldSelector(
            availableFields = availableFields,
            selectedFields = listOf(fieldId),
            selectorPage = selectorPage,
            title = dfCustomizer.resources.getString(
                R.string.displayfields_info_fieldselection_selectField,
                dfCustomizer.resources.getString(R.string.displayfields_elementtype_text_subHeader),
            ),
            subTitle = "DE_SUBHEADER",
        )
    }
}
