package presenter

import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.form.SelectablePicklistValue
import com.zoho.support.R
import com.zoho.support.layouts.domain.models.Field
import com.zoho.support.util.createChipsForView

/**
 * RecyclerView adapter for displaying Custom Module record details.
 * Supports both section headers (where field is null) and data fields.
 *
 * @property customModuleRecordField List of CustomModuleRecordDetail containing the layout and data structure.
 */
class DetailAdapter(private var customModuleRecordField : List<CustomModuleRecordDetail>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {}

    override fun getItemViewType(position: Int): Int {
        // 0 is a section header and 1 is a data field; onBindViewHolder repeats this same null
        // test, so its casts match the holder created for the type.
        return if (customModuleRecordField[position].field == null) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Section Header View Type
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.custom_module_detail_section, parent, false)
                SectionViewHolder(view)
            }
            // Field Data View Type
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.custom_module_detail_field, parent, false)
                FieldViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.custom_module_detail_section, parent, false)
                SectionViewHolder(view)
            }
        }
    }

    override fun getItemCount() = customModuleRecordField.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Delegate binding based on the view holder type
        if (customModuleRecordField[position].field == null) (holder as SectionViewHolder).bind(position) else (holder as FieldViewHolder).bind(position)
    }

    /**
     * ViewHolder for data fields within a section.
     */
    inner class FieldViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Field UI elements
        private val fieldNameView: TextView = itemView.findViewById(R.id.custom_module_data_field_name)
        private val fieldValueView: TextView = itemView.findViewById(R.id.custom_module_data_field_value)
        private val fieldCheckBox: CheckBox = itemView.findViewById(R.id.custom_module_data_field_value_check_box)

        /**
         * Binds record data to field UI elements, handling different field types.
         */
        fun bind(position: Int) {
            fieldNameView.text = customModuleRecordField[position].fieldName
            val field = customModuleRecordField[position].field
            val value = customModuleRecordField[position].fieldValue

            // Handle empty or placeholder values
            if (value == "-" || value.isEmpty()) {
                // Every branch sets both views' visibility because a recycled holder keeps the
                // previous row's state.
                fieldValueView.text = value
                fieldValueView.visibility = View.VISIBLE
                fieldCheckBox.visibility = View.GONE
            }
            // Handle Checkbox/Boolean field types
            else if (field?.type == Field.Type.Checkbox || field?.type == Field.Type.Boolean) {
                // Only the exact string "true" checks the box; "TRUE" or "1" leaves it unchecked.
                fieldCheckBox.isChecked = (value == "true")
                // The checkbox is display-only here.
                fieldCheckBox.isClickable = false
                fieldCheckBox.visibility = View.VISIBLE
                fieldValueView.visibility = View.GONE
            }
            // Handle Colored Picklist types or Multiselect types with "Chips"
            else if (field?.type == Field.Type.Picklist && field.isColorCodedPicklist) {
                val colorCodeMap = field.attributes
                // get is used here, as in the multiselect branch, which leaves a
                // missing color as null.
                val colorKey = colorCodeMap?.get(value) as String?

                // Convert raw value to a colored selectable chip
                fieldValueView.text =
                    fieldNameView.createChipsForView(
                        SelectablePicklistValue(value, value, colorKey)
                    )
                fieldValueView.visibility = View.VISIBLE
                fieldCheckBox.visibility = View.GONE

            } else if (field?.type == Field.Type.Multiselect) {
                // Multiselect values are stored comma-separated
                val selectedArray = value.split(",").map { it.trim() }

                val selectedValues = ArrayList<SelectablePicklistValue>()
                // Create SelectablePicklistValue objects for each item in the list
                selectedArray.forEach {
                    // Options with no entry in colorCodeMap get a null color.
                    selectedValues.add(SelectablePicklistValue(it, it, field.attributes?.get(it) as String?))
                }

                // Chip helper to generate chips for display
                fieldValueView.text =
                    fieldNameView.createChipsForView(selectedValues)
                fieldValueView.visibility = View.VISIBLE
                fieldCheckBox.visibility = View.GONE
            }else {
                // Default behavior for plain text or standard picklists
                fieldValueView.text = value
                if (field?.type == Field.Type.URL) {
                    // Text is set before Linkify runs, because addLinks scans the text already in
                    // the view; only URL fields are linkified.
                    Linkify.addLinks(fieldValueView, Linkify.WEB_URLS)
                }
                fieldValueView.visibility = View.VISIBLE
                fieldCheckBox.visibility = View.GONE
            }
        }
    }

    /**
     * ViewHolder for section headers in the detail view.
     */
    inner class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Section UI elements
        private val sectionTitleView: TextView = itemView.findViewById(R.id.detail_section)

        /**
         * Binds the section title from the fieldValue of the record.
         */
        fun bind(position: Int) {
            // The header title comes from fieldValue, not fieldName.
            sectionTitleView.text = customModuleRecordField[position].fieldValue
        }
    }

}
