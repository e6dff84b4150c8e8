/*
 * Shows one record's fields as a list split into sections. newInstance stores its arguments in the
 * onReady closure, and onViewCreated runs that closure to copy them into ModuleDetailViewModel.
 * onViewCreated then reads everything back from the view model. It picks the selected module,
 * builds rows with buildDetailItems and gives them to DetailAdapter. buildDetailItems walks the
 * layout sections, adding a header row for each section and a row for each field. Standard fields
 * come from the record or the owner, custom fields go through createDetailItem, and a missing
 * value is shown as "-".
 */
package presenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.form.RecordLayout
import app.lookup2.LookupProp
import app.model2.CustomFieldValue
import app.model2.CustomModule
import app.model2.CustomModuleData
import agent.AgentInfo
import com.zoho.support.R
import com.zoho.support.layouts.domain.models.Field
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.isNullOrEmpty
import java.text.DateFormat
import java.text.SimpleDateFormat
import org.json.JSONObject

class ModuleDetailFragment : Fragment() {

    /**
     * Scoped to this fragment, so the data survives configuration changes; onViewCreated reads
     * display data only from here.
     */
    private val viewModel: ModuleDetailViewModel by viewModels()

    private lateinit var overviewView: TextView
    private lateinit var detailRecylerView: RecyclerView
    // Fills the view model with the record data once the view exists
    private var onReady: (() -> Unit)? = null

    companion object {

        fun newInstance(
            modules: List<CustomModule>,
            moduleName: String,
            moduleSingularName: String,
            moduleRecord: CustomModuleData,
            customFields: List<CustomFieldValue>,
            lookupPropertyMap: Map<String, LookupProp>,
            layout: RecordLayout,
            owner: AgentInfo?
        ): ModuleDetailFragment {
            val fragment = ModuleDetailFragment()
            // Setup is deferred into a closure because a fragment's view models cannot be obtained
            // before it is attached; onViewCreated runs it later.
            fragment.onReady = {
                fragment.viewModel.setup(
                    modules,
                    moduleName,
                    moduleSingularName,
                    moduleRecord,
                    customFields,
                    lookupPropertyMap,
                    layout,
                    owner
                )
            }
            return fragment
        }
    }

    /**
     * Parses the stored lookup value as a JSON object and returns the property named by
     * lookupFieldName. For example, {"name":"Pump"} with key "name" gives "Pump". Null, empty, the
     * text "null" or unparseable JSON give "-". A missing key gives an empty string, which is
     * returned as is.
     */
    private fun extractFieldValue(lookupFieldName: String?, cfJson: String?): String {
        return try {
            if(cfJson.isNullOrEmpty() || cfJson == "null") {
                return "-"
            }
            JSONObject(
                """$cfJson""".trimIndent()
            ).optString(lookupFieldName)
        } catch (e: Exception) {
            "-"
        }
    }

    /**
     * Finds the record's value for a custom field by matching customFieldName to field.name and
     * formats it by field type. Returns null when the record has no entry, so the field is left
     * out of the list.
     */
    private fun createDetailItem(customFields: List<CustomFieldValue>, field : Field): CustomModuleRecordDetail? {

        val cf = customFields.firstOrNull { it.customFieldName == field.name }
        cf?.let {

            if (field.type == Field.Type.LookUp) {
                // The lookup map is keyed by the field id as a string and gives the property to
                // read from the related record's JSON.
                val lookupFieldName = viewModel.lookupPropertyMap[field.id.toString()]?.nameFieldInRelatedModule
                return CustomModuleRecordDetail(
                    field.displayLabel,
                    extractFieldValue(lookupFieldName,it.customFieldValues),
                    field
                )
            }

            var fieldValue = cf.customFieldValues
            // Multiselect example: "a;b;;c;" becomes "a,b,,c,", then "a,b,c,", then after trimming
            // "a,b,c", and finally "a, b, c".
            fieldValue = if (field.type == Field.Type.Multiselect) {
                // Normalise separators to a comma-and-space list
                fieldValue.replace(";", ",").replace(",,", ",").trim(',' , ' ').replace(",", ", ")
            }else if(field.type == Field.Type.DateTime){
                val currentDate = DateFormat.getDateInstance() as SimpleDateFormat
                currentDate.applyPattern("dd MMM yyyy hh:mm a")

                if (!isNullOrEmpty(fieldValue)) {
                    // Converts the UTC timestamp pattern into a day-month-year display with
                    // 12-hour time. The !! makes a null conversion result throw instead of being
                    // shown.
                    DateTimeUtil.convertDate(
                        fieldValue,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "dd MMM yyyy, hh:mm a"
                    )!!
                } else {
                    "-"
                }
            }else if(field.type == Field.Type.Date) {
                val currentDate = DateFormat.getDateInstance() as SimpleDateFormat
                currentDate.applyPattern("dd MMM yyyy")

                if (!isNullOrEmpty(fieldValue)) {
                    // Converts a year-month-day date into day, short month name and year.
                    DateTimeUtil.convertDate(
                        fieldValue,
                        "yyyy-MM-dd",
                        "dd MMM yyyy"
                    )!!
                } else {
                    "-"
                }
            }
            else fieldValue

            // An empty value or the literal text "null" is shown as "-".
            return CustomModuleRecordDetail(
                field.displayLabel,
                if (!isNullOrEmpty(fieldValue) && fieldValue != "null") fieldValue else "-",
                field
            )
        }
        return null
    }

    /**
     * Returns an empty list when no module matched. Otherwise it emits rows in layout order, each
     * section header followed by that section's fields.
     */
    private fun buildDetailItems(
        selectedModule: CustomModule?,
        moduleRecord: CustomModuleData,
        customFields: List<CustomFieldValue>,
        layout: RecordLayout
    ): List<CustomModuleRecordDetail> {
        val detailList = mutableListOf<CustomModuleRecordDetail>()

        selectedModule?.let { module ->
            layout.let { layoutData ->
                layoutData.fields.forEach { section ->
                    // The module's own section is titled after the singular module name
                    if (section.displayName.startsWith(module.apiKey)) {
                        detailList.add(CustomModuleRecordDetail(
                            section.name,
                            "${viewModel.moduleSingularName} Information"
                        ))
                    }else{
                        detailList.add(CustomModuleRecordDetail(section.name, section.displayName))
                    }

                    section.fields.forEach { field ->
                        if (field.isCustomField.not()) {
                            // The owner from the view model wins; without it the record's
                            // ownerName is used, or "-" if that is empty.
                            if (field.name == "owner") {
                                viewModel.owner?.let {
                                    detailList.add(
                                        CustomModuleRecordDetail(
                                            field.displayLabel,
                                            it.fullName ?: "-",
                                            field
                                        )
                                    )
                                } ?: run {
                                    detailList.add(
                                        CustomModuleRecordDetail(
                                            field.displayLabel,
                                            if (!isNullOrEmpty(moduleRecord.ownerName)) moduleRecord.ownerName else "-",
                                            field
                                        )
                                    )
                                }
                            } else if (field.name == selectedModule.nameField) {
                                // The field the module uses as its name shows the record's
                                // entityName.
                                detailList.add(
                                    CustomModuleRecordDetail(
                                        field.displayLabel,
                                        moduleRecord.entityName,
                                        field
                                    )
                                )
                            } else {
                                // Other standard fields are looked up with a prefix made from the
                                // singular name, lowercased with spaces turned to underscores. For
                                // example, "Sales Order" gives "sales_order".
                                detailList.add(
                                    CustomModuleRecordDetail(
                                        field.displayLabel,
                                        moduleRecord.findNameByField(
                                            viewModel.moduleSingularName.lowercase()
                                                .replace(' ', '_'), field.name
                                        ),
                                        field
                                    )
                                )
                            }
                        } else {
                            // Custom fields with no stored value add no row.
                            createDetailItem(customFields, field)?.let {
                                detailList.add(it)
                            }
                        }
                    }
                }
            }
        }

        return detailList
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_custom_module_detail_overview, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // On first creation the closure fills the view model before any of its properties are read
        // below.
        if (savedInstanceState == null) {
            onReady?.invoke()
        }

        // Restored fragment whose view model lost its data
        if(savedInstanceState != null && !viewModel.isInitialized) {
            onReady?.invoke()
        }


        overviewView = view.findViewById(R.id.detail_overview)
        detailRecylerView = view.findViewById(R.id.custom_module_detail_list)

        // The module is matched by lowercasing its i18NLabel and replacing spaces with
        // underscores. For example, "Sales Order" matches moduleName "sales_order". If nothing
        // matches, the list stays empty.
        val selectedModule = viewModel.modules.find {
            it.i18NLabel.lowercase()
                .replace(' ', '_') == viewModel.moduleName
        }
        // These lateinit reads need setup to have run first; otherwise they throw
        // UninitializedPropertyAccessException.
        val detailItems = buildDetailItems(selectedModule, viewModel.moduleRecord, viewModel.customFields, viewModel.layout)
        val adapterObj = DetailAdapter(detailItems)
        detailRecylerView.layoutManager = LinearLayoutManager(requireContext())
        detailRecylerView.adapter = adapterObj
    }

}
