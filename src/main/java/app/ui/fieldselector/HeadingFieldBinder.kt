/*
 * Wires the heading element of a field-selector row to the field-selection dialog. bindHeading
 * fills the row's name view through the shared views helper. The add icon's listener reaches
 * showHeadingFieldSelection, which stores the selected config and passes the controller the
 * heading's single mapped field followed by the available fields.
 */
package app.ui.fieldselector

import android.view.View
import android.widget.ImageView
import app.fieldselector.FieldSelectorAdapter
import com.zoho.displayfields.DFCustomizer
import com.zoho.displayfields.DisplayElementHeading
import com.zoho.displayfields.R
import displayfields.selection.FieldSelectionController
import ui.FieldSelectorViews

class HeadingFieldBinder(
    private val dfCustomizer: DFCustomizer,
    private val displayElementSelectorUIManagerImpl: FieldSelectorViews,
    private val dfFieldSelectionDialog: FieldSelectionController
) {

    /**
     * Called with this from bindAddIcon; clears the tracker title and opens the selector for the
     * table's current field with click source 1.
     */
    private fun onAddIconClick(binder: HeadingFieldBinder, viewConfig: DisplayElementHeading.Config, view: View) = with(binder) {
        dfCustomizer.tracker?.setTitle(null)
        showHeadingFieldSelection(dfCustomizer.customizerTable.currentFieldId(), viewConfig, 1)
    }

    fun bindAddIcon(viewConfig: DisplayElementHeading.Config, fieldSelectorItem: View): View {
        val clickHandler = View.OnClickListener { view ->
            onAddIconClick(this, viewConfig, view)
        }
        val addIcon = fieldSelectorItem.findViewById<ImageView>(R.id.heading_cell_add_icon)
        addIcon.visibility = View.VISIBLE
        // A plain click listener, unlike the debounced one on chip rows, so quick repeated taps
        // each reach the handler.
        addIcon.setOnClickListener(clickHandler)
        return addIcon
    }

    /**
     * Shows the table's name for the heading's mapped id, tagged DE_HEADER.
     */
    fun bindHeading(fieldSelectorItem: View, fieldId: String, itemViewConfig: DisplayElementHeading.Config) =
        displayElementSelectorUIManagerImpl.bindFieldNameView(
            fieldId,
            fieldSelectorItem,
            itemViewConfig.idConfig.id,
            "DE_HEADER",
            dfCustomizer.customizerTable.getFieldName(itemViewConfig.idConfig.id),
            itemViewConfig.id,
            itemViewConfig
        )

    fun showHeadingFieldSelection(fieldId: String, viewConfig: DisplayElementHeading.Config, clickFrom: Int) {
        if (!dfCustomizer.customizerTable.isSelectionEnabled()) {
            return
        }
        val dragFieldIdsArrayList = ArrayList<FieldSelectorAdapter.FieldItemInfo>()
        // The key uses the heading's mapped id, not the fieldId argument, with the config id.
        dfCustomizer.customizerTable.setSelectedConfig(DFCustomizer.FieldConfigKey(viewConfig.idConfig.id, viewConfig.id, viewConfig))
        dfCustomizer.customizerTable.currentFieldId()
        val approvalFields = dfFieldSelectionDialog.getAvailableFields()
        // A mapped id starting with !_EMPTY_FIELD is left out of the field list, yet the mapped-id
        // list below still holds it.
        if (viewConfig.idConfig.id.startsWith("!_EMPTY_FIELD").not()) {
            dragFieldIdsArrayList.add(
                FieldSelectorAdapter.FieldItemInfo(
                    viewConfig.idConfig.id,
                    dfCustomizer.customizerTable.getFieldName(viewConfig.idConfig.id)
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
        val mappedFieldId: List<String> = listOf(viewConfig.idConfig.id)
        // Singular select-field text, as a heading maps one field.
        val headerName = dfCustomizer.resources.getString(R.string.displayfields_info_fieldselection_selectField, dfCustomizer.resources.getString(R.string.displayfields_elementtype_text_heading))
        dfFieldSelectionDialog.showFieldSelector(
            dragFieldIdsArrayList,
            mappedFieldId,
            clickFrom,
            headerName,
            "DE_HEADER"
        )
    }
}
