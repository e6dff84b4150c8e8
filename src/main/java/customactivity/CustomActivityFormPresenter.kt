/*
 * Loads and saves a custom-module record for an add or edit form shown by a RequestAddFragment.
 * syncWithServer runs two use cases one after the other on the view's lifecycle scope. The first
 * fetches the record and the second fetches its custom field values, and the merged record is then
 * pushed into the fragment. submitForm turns the form's JSON into CustomModuleData and hands it to
 * the add-or-edit use case. Both paths read the "nameField" fragment argument and build their
 * request filter from the inherited secondaryRecord, so its values decide which record is loaded
 * and saved.
 */
package customactivity

import ai.result.ModuleFilter
import ai.result.Result2
import androidx.lifecycle.lifecycleScope
import app.fields.FormPresenter
import app.model2.CustomFieldValue
import app.model2.CustomModuleData
import app.module.customdata.ListCustomModuleData
import app.module.customdata.LoadCustomModuleData
import app.provider.TaskRunner
import com.zoho.support.R
import com.zoho.support.base.domain.model.Module
import customfield.usecase.CustomFieldsUseCase
import data.json.toRecord
import kotlinx.coroutines.launch
import layout2.TicketLoader
import org.json.JSONObject
import usecase.UseCaseExecutor

class CustomActivityFormPresenter(
    view: RequestAddFragment,
    useCaseHandler: TaskRunner,
    getLayout: TicketLoader,
    syncEnabled: Boolean,
    private val addOrEditCall: LoadCustomModuleData,
    private val getCall: ListCustomModuleData,
    private val getCustomFields: CustomFieldsUseCase
) : FormPresenter(view, Module.CUSTOM_MODULE, useCaseHandler, getLayout, syncEnabled) {

    private var usc = UseCaseExecutor.getInstance()

    // Fields with an empty value are stored as JSON null
    fun buildJson(data: List<CustomFieldValue>): JSONObject {
        val obj = JSONObject()
        for (a in data) {
            // A later entry with the same customFieldName replaces an earlier one, since put
            // overwrites an existing key.
            obj.put(a.customFieldName, a.customFieldValues)
            if (a.customFieldValues.isEmpty()) obj.put(a.customFieldName, null)
        }
        return obj
    }

    override fun syncWithServer(
        forceLoad: Boolean,
        isBringSubtitle: Boolean,
    ) {
        view.lifecycleScope.launch {
            val fragment = view as RequestAddFragment
            val bundle = fragment.arguments
            // A missing argument bundle or key gives an empty name field, which still goes into
            // the record's ownerName and the filter's moduleNameField.
            val nameField = bundle?.getString("nameField") ?: ""
            secondaryRecord.ownerName = nameField

            val moduleFilter = moduleFilter(nameField)
            val result = usc.execute(getCall, ListCustomModuleData.RequestValue(moduleFilter, forceLoad))

            if (result is Result2.Success) {
                val rec = result.data.customModuleRecord.toRecord()
                // entityId must parse as a Long; the number fills the second filter's modifiedAt
                // slot, and the raw string goes in ids.
                val id = rec.entityId.toLong()
                val ids = mutableListOf(rec.entityId)
                // Unlike moduleFilter, this filter names the single loaded record in ids and
                // leaves layoutId blank.
                val filter = ModuleFilter(
                    recordId = secondaryRecord.orgId,
                    modifiedAt = id,
                    ownerId = secondaryRecord.createdTime,
                    module = com.zoho.support.coroutinebase.domain.model.Module.CUSTOM_MODULE,
                    position = 0L,
                    moduleName = secondaryRecord.customModuleName,
                    layoutId = "",
                    fieldId = "",
                    customFieldName = "",
                    relatedModuleName = "",
                    relatedListName = "",
                    ids = ids,
                )
                val request = CustomFieldsUseCase.RequestValue(filter)
                val responseCustomFields = usc.execute(getCustomFields, request)

                if (responseCustomFields is Result2.Success) {
                    // The fetched field values replace the record's json before it reaches the
                    // fragment, so the form shows the custom fields from this second call.
                    rec.json = buildJson(responseCustomFields.data.customFields)
                    fragment.fillRecordFields(rec)

                    // With isBringSubtitle the form is reset and focus cleared instead of the
                    // content simply being shown; refreshing is stopped in both cases.
                    if (isBringSubtitle) {
                        fragment.resetFields()
                        fragment.setFocusedField(null)
                    } else {
                        fragment.showFormContent()
                    }
                    fragment.setRefreshing(false)
                } else {
                    // Both failure branches show the same loading error, titled with the custom
                    // module name.
                    fragment.showError(fragment.getString(
                        R.string.error_while_loading_activity,
                        fragment.buildTitle(
                            secondaryRecord.customModuleName,
                            null
                        )
                    ))
                }
            } else {
                fragment.showError(fragment.getString(
                    R.string.error_while_loading_activity,
                    fragment.buildTitle(
                        secondaryRecord.customModuleName,
                        null
                    )
                ))
            }
        }
    }

    /**
     * Builds the filter used for both loading and saving, so both calls address the same org,
     * module, layout and department taken from secondaryRecord, with the given field as
     * moduleNameField and an empty ids list.
     */
    private fun moduleFilter(field: String): ModuleFilter {
        return ModuleFilter(
            recordId = secondaryRecord.orgId,
            modifiedAt = secondaryRecord.modifiedTime,
            ownerId = secondaryRecord.createdTime,
            module = com.zoho.support.coroutinebase.domain.model.Module.CUSTOM_MODULE,
            position = 0L,
            moduleName = secondaryRecord.customModuleName,
            moduleNameField = field,
            layoutId = secondaryRecord.layoutName,
            fieldId = "",
            customFieldName = "",
            relatedModuleName = secondaryRecord.departmentName,
            relatedListName = "",
            ids = ArrayList<String>(),
        )
    }

    fun submitForm(formData: JSONObject) {
        val fragment = view as RequestAddFragment
        val bundle = fragment.arguments
        val nameField = bundle?.getString("nameField") ?: ""

        // The owner name falls back from the "name" key to the key named by nameField; for
        // example, formData {"name":"","Title":"Pump"} with nameField "Title" gives "Pump", and an
        // empty nameField gives "".
        var owner = formData.optString("name", "")
        if (owner.isEmpty()) {
            owner = if (nameField.isNotEmpty()) formData.optString(nameField, "") else ""
        }

        // The record's modifiedTime is sent as entityId3, and department and owner default to "0"
        // when the form leaves them out.
        val customModuleData = CustomModuleData(
            entityId3 = secondaryRecord.modifiedTime.toString(),
            entityName = owner,
            moduleId = "0",
            orgId = secondaryRecord.orgId.toString(),
            departmentId = formData.optString("department", "0"),
            departmentName = "",
            layoutId = formData.optString("layout", secondaryRecord.layoutName ?: ""),
            layoutName = "",
            ownerId = formData.optString("owner", "0"),
            ownerName = "",
            createdBy = "",
            createdTime = "",
            modifiedBy = "",
            modifiedTime = "",
        )
        // Custom field values travel under the "cf" key; if that key is absent or is not an
        // object, an empty object is sent.
        customModuleData.json = formData.optJSONObject("cf") ?: JSONObject()

        val filter = moduleFilter(nameField)
        val mapper = LoadCustomModuleData.RequestValue(filter, customModuleData, syncEnabled)

        // syncEnabled selects the updating text, otherwise the adding text.
        val message = if (syncEnabled) fragment.getString(
            R.string.updating_activity_message,
            fragment.buildTitle(secondaryRecord.customModuleName, null)
        ) else
            fragment.getString(
                R.string.adding_activity_message,
                fragment.buildTitle(secondaryRecord.customModuleName, null)
            )

        // The progress is shown before the save starts and is hidden again only on failure; on
        // success the fragment finishes with the returned record instead.
        fragment.showProgress(message, false)

        // This scope is tied to the view lifecycle, so the save is cancelled if the screen is
        // destroyed.
        view.lifecycleScope.launch {
            val result = usc.execute(addOrEditCall, mapper)
            if (result is Result2.Success) {
                fragment.finishWithResult(syncEnabled, result.data.customModuleData.toRecord())
            } else {
                fragment.showErrorMessage((result as Result2.Failure).error.message, syncEnabled)
                fragment.setProgressVisible(false)
            }
        }
    }
}
