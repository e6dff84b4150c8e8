/*
 * Wires the chips element of a field-selector row to the field-selection dialog. Every click
 * listener set here ends in showFieldSelection, which stores the selected config on the customizer
 * table and then passes the controller a list of current fields followed by available ones. Chip
 * clicks pass all chip ids of the config as current fields, and the add icon passes none.
 */
package app.ui.fieldselector

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.fieldselector.FieldSelectorAdapter
import com.google.android.flexbox.FlexboxLayout
import com.zoho.displayfields.DFCustomizer
import com.zoho.displayfields.DisplayElementChips
import com.zoho.displayfields.R
import com.zoho.displayfields.setDebouncedClickListener
import displayfields.selection.FieldSelectionController
import ui.FieldSelectorViews

class FieldChipBinder(
    val dfCustomizer: DFCustomizer,
    private val displayElementSelectorUIManagerImpl: FieldSelectorViews,
    private val dfCustomizerDialog: FieldSelectionController
) {

    fun bindChips(fieldSelectorItem: View, fieldId: String, itemViewConfig: DisplayElementChips.Config, isShowChipsLabels: Boolean) {
        val mappedFieldIdList: MutableList<String> = mutableListOf()
        // Without labels, the row is filled by the shared views helper, which is given the still
        // empty id list.
        if (!isShowChipsLabels) {
            displayElementSelectorUIManagerImpl.populateInnerFields(fieldSelectorItem, fieldId, itemViewConfig, mappedFieldIdList, isShowChipsLabels)
        } else {
            // The id list is built once and captured by every chip listener below, so any chip
            // opens the selector with all chip ids of the config, not only its own.
            for (chipItem in itemViewConfig.chipFields) {
                mappedFieldIdList.add(chipItem.id)
            }
            val textChipsLayout = fieldSelectorItem.findViewById<FlexboxLayout>(R.id.item_field_names_layout)
            for (i in 0 until textChipsLayout.childCount) {
                if (textChipsLayout.getChildAt(i) is TextView) {
                    val currentChip = textChipsLayout.getChildAt(i)
                    currentChip.setDebouncedClickListener {
                        // A String tag becomes the tracker title; any other tag leaves the title
                        // untouched.
                        val chipFieldDisplayName = it.tag
                        if (chipFieldDisplayName is String) {
                            dfCustomizer.tracker?.setTitle(chipFieldDisplayName)
                        }
                        showFieldSelection(fieldId, itemViewConfig, 4, mappedFieldIdList)
                    }
                }
                // Every child of the flexbox, TextView or not, gets this listener as well.
                val currentChip = textChipsLayout.getChildAt(i)
                currentChip.setDebouncedClickListener {
                    val chipFieldDisplayName = it.tag
                    if (chipFieldDisplayName is String) {
                        dfCustomizer.tracker?.setTitle(chipFieldDisplayName)
                    }
                    showFieldSelection(fieldId, itemViewConfig, 4, mappedFieldIdList)
                }
            }
        }
    }

    fun bindAddIcon(viewConfig: DisplayElementChips.Config, fieldSelectorItem: View): View {
        val addIcon = fieldSelectorItem.findViewById<ImageView>(R.id.heading_cell_add_icon)
        val mLayoutParams = addIcon.layoutParams as ViewGroup.MarginLayoutParams
        // getDimension returns pixels as a Float and toInt truncates, so 24.75 px becomes 24; the
        // existing layout params are changed in place.
        mLayoutParams.height = dfCustomizer.resources.getDimension(R.dimen.df_table_row_sub_items_inner_add_icon_height).toInt()
        mLayoutParams.width = dfCustomizer.resources.getDimension(R.dimen.df_table_row_sub_items_inner_add_icon_width).toInt()
        addIcon.visibility = View.VISIBLE
        addIcon.setDebouncedClickListener {
            // Clears the tracker title and opens the selector for the table's current field with
            // nothing preselected.
            dfCustomizer.tracker?.setTitle(null)
            showFieldSelection(dfCustomizer.customizerTable.currentFieldId(), viewConfig, 4, emptyList())
        }
        return addIcon
    }

    fun showFieldSelection(
        fieldId: String,
        viewConfig: DisplayElementChips.Config,
        clickFrom: Int,
        fieldIds: List<String>
    ) {
        // With selection turned off on the table, no config is stored and no dialog opens.
        if (!dfCustomizer.customizerTable.isSelectionEnabled()) {
            return
        }
        // The config is stored before the dialog opens, keyed by field id and config id.
        dfCustomizer.customizerTable.setSelectedConfig(DFCustomizer.FieldConfigKey(fieldId, viewConfig.id, viewConfig))
        val dragFieldIdsArrayList: ArrayList<FieldSelectorAdapter.FieldItemInfo> = ArrayList()
        val approvalFields = dfCustomizerDialog.getAvailableFields()
        // Mapped fields come first, named through the table, then every available field;
        // duplicates are kept, so ids [a, b] with available (c, C) give a, b, c.
        for (mappedFieldId in fieldIds) {
            dragFieldIdsArrayList.add(
                FieldSelectorAdapter.FieldItemInfo(
                    mappedFieldId,
                    dfCustomizer.customizerTable.getFieldName(mappedFieldId)
                )
            )
        }
        for ((availableFieldId, fieldName) in approvalFields) {
            dragFieldIdsArrayList.add(
                FieldSelectorAdapter.FieldItemInfo(
                    availableFieldId,
                    fieldName
                )
            )
        }
        // Fills the plural select-fields text with the chips element name.
        val headerName = dfCustomizer.resources.getString(R.string.displayfields_info_fieldselection_selectFields, dfCustomizer.resources.getString(R.string.displayfields_elementtype_text_chips))
        dfCustomizerDialog.showFieldSelector(
            dragFieldIdsArrayList,
            fieldIds,
            clickFrom,
            headerName,
            "DE_CHIPS"
        )
    }
}
