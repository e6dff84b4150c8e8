/*
 * Lets the user choose one field and one value for it, then applies that value to every record
 * whose id was passed in, for tickets, calls, tasks or events. onCreate reads the ids and module
 * from the intent, then either fetches the updatable fields or rebuilds them from saved state.
 * selectField sets the current field, and configureFieldValueInput shows the one input widget that
 * fits its type. Picklist and multiselect choices are kept as tags on fieldValueTv, which saving,
 * validation and submission read back. On the toolbar action the value is validated and sent
 * through a module-specific use case; success returns RESULT_OK and closes the screen.
 */
package com.zoho.support.module.tickets

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base.ErrorResult
import app.base.TicketData
import calls.assign.AssignCallsUseCase
import app.callbacks2.AbstractProgressCallback
import com.google.android.material.textfield.TextInputLayout
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.common.selection.models.SelectionMode
import com.zoho.support.component.DateTimePickerDialog
import com.zoho.support.component.TextDrawable
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.layouts.domain.models.Field
import com.zoho.support.util.AppUtils
import com.zoho.support.util.createChipsForView
import com.zoho.support.util.setChipCloseListener
import com.zoho.support.util.CustomFieldUtil
import com.zoho.support.util.TicketUiUtils
import com.zoho.support.util.UseCaseExecutor
import com.zoho.support.util.isBlocked
import com.zoho.support.util.loadLocalizationForModule
import app.provider.AppProviders
import app.provider.BackgroundTask
import app.eventusecase.UpdateEventsUseCase
import app.fields.usecase.FilteredFieldsUseCase
import app.fields.FieldUtils
import app.layout.fielditems.MassUpdateFieldsItem
import app.fieldvalues.FieldValueUseCase
import ai.result.ModuleFilter
import filteroptions.FieldValuesViewModel
import app.form.SelectablePicklistValue
import app.input.DecimalDigitsInputFilter
import app.input.ErrorClearingWatcher
import app.locale2.EdgeToEdgeUtils
import kotlinx.coroutines.launch
import app.listener.SelectionSheetBinder
import organization.PortalCache
import app.model.ListItem
import app.model.SelectableStatus
import app.model.SelectionConfig
import selection.sheet.SelectionBottomSheet
import selection.sheet.SelectionBottomSheet2
import app.tasks.usecase.MassUpdateTaskRequest
import app.tickets.TicketUseCase
import usecase.ResultCallback
import usecase.UseCase
import usecase.UseCaseExecutor as UseCaseHandler
import ai.result.Result2
import app.filter2.FilterValueItem
import picklist.viewmodel.SetSelectionViewModel
import java.util.Locale
import java.util.regex.Pattern
import com.google.android.material.snackbar.Snackbar

/**
 * Handles the full flow in one activity. It also receives toolbar menu clicks and date-picker
 * results, so both of those write straight into this activity's views.
 */
class UpdateMany : BaseToolbarActivity(), Toolbar.OnMenuItemClickListener,
    DateTimePickerDialog.DateTimeListener {
    /**
     * Kept as strings but parsed with toLong each time a request is built, so a non-numeric value
     * throws NumberFormatException at that point.
     */
    private lateinit var orgId: String
    private lateinit var deptId: String
    /**
     * Holds the ids of the records to update for whichever module is active, not only tickets.
     * Each update path sorts it in place before sending.
     */
    private lateinit var selectedTicketIds: ArrayList<String>
    private lateinit var fieldNameLayout: ViewGroup
    private lateinit var fieldValueLayout: ViewGroup
    /**
     * Stays null until a field list is available. Most branches switch on its type, and a null
     * type falls through to the plain text-input branches.
     */
    private var selectedField: MassUpdateFieldsItem? = null
    /**
     * Shared display for date, picklist and multiselect values. Its tags multi_list_selected_value
     * and pick_list_selected_value hold the chosen objects, and onSaveInstanceState and
     * removeMultiValue read them back.
     */
    private lateinit var fieldValueTv: TextView
    /**
     * Only one dialog is tracked at a time. Both show methods dismiss the previous dialog before
     * assigning a new one.
     */
    private var progressDialog: AlertDialog? = null
    /**
     * Localization cache filled asynchronously in onCreate. Until it arrives, labels fall back to
     * the field's displayName.
     */
    var fieldMetadata: PortalCache? = null
    /**
     * Module enum from the coroutine layer, derived from module in onCreate and passed into every
     * ModuleFilter.
     */
    private lateinit var coroutineModule: Module
    /**
     * Activity-scoped ViewModel that SelectionSheetBinder observes for bottom-sheet results. Each
     * sheet is told apart by its request key.
     */
    private val viewModel: SetSelectionViewModel by lazy {
        createViewModel(this)
    }
    /**
     * Candidate fields, filled once by loadFieldList or restored from saved state, and sorted by
     * display name when there is more than one.
     */
    private val fieldList = ArrayList<MassUpdateFieldsItem>()

    /**
     * Chooses which update path onMenuItemClick takes.
     */
    private lateinit var module: com.zoho.support.base.domain.model.Module

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.update_many)
        setupToolbarWithMenu(
            findViewById(R.id.common_toolbar), getString(R.string.common_update_field),
            R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow,
            R.menu.request_add_menu
        )
        val toolbar = findViewById<Toolbar>(R.id.common_toolbar)
        toolbar?.setOnMenuItemClickListener(this)

        EdgeToEdgeUtils.applyHorizontalPadding(findViewById(R.id.relativeLayout))

        // The extras must contain orgId, departmentid, tickets and module. A missing value throws
        // here through !! or the cast.
        val bundle = intent.extras!!
        orgId = bundle.getString("orgId")!!
        deptId = bundle.getString("departmentid")!!
        selectedTicketIds = bundle.getStringArrayList("tickets")!!
        module = bundle.getSerializable("module") as com.zoho.support.base.domain.model.Module
        // Any module outside the four listed still sends requests as TICKETS, but
        // onMenuItemClick's else branch does nothing for it.
        coroutineModule = when (module) {
            com.zoho.support.base.domain.model.Module.TICKETS -> Module.TICKETS
            com.zoho.support.base.domain.model.Module.CALLS -> Module.CALLS
            com.zoho.support.base.domain.model.Module.TASKS -> Module.TASKS
            com.zoho.support.base.domain.model.Module.EVENTS -> Module.EVENTS
            else -> Module.TICKETS
        }
        fieldNameLayout = findViewById(R.id.field_name_layout)
        fieldNameLayout.setOnClickListener { showFieldPicker(it) }

        fieldValueLayout = findViewById(R.id.field_value_layout)
        fieldValueTv = fieldValueLayout.findViewById(R.id.field_value_text)

        // Restores the field list as saved. If the saved list is empty, the fields are fetched
        // again.
        if (savedInstanceState != null) {
            try {
                fieldList.addAll(
                    savedInstanceState.getParcelableArrayList<MassUpdateFieldsItem>("fieldList")!!
                )
                if (fieldList.isEmpty()) {
                    loadFieldList()
                } else {
                    // onSaveInstanceState stores the displayName, and with initialLoading true
                    // selectField skips the apiName lookup and matches on displayName instead.
                    // keepRestoredValue stops loadPickListOptions from replacing the restored
                    // choice with the first server value.
                    selectField(
                        true, savedInstanceState.getString("selectedFieldName"),
                        keepRestoredValue = true
                    )
                    // Puts the saved value back into whichever widget the field type uses: a list
                    // for multiselect, a ListItem for picklist, and a string for everything else.
                    when (selectedField?.type) {
                        Field.Type.Multiselect -> {
                            savedInstanceState.getParcelableArrayList<SelectablePicklistValue>("selectedFieldValue")
                                ?.let { showMultiValues(it) }
                        }

                        Field.Type.Picklist -> {
                            savedInstanceState.getParcelable<ListItem>("selectedFieldValue")?.let {
                                showPickListValue(it)
                            }
                        }

                        else -> {
                            // A missing value defaults to an empty string, so a checkbox comes
                            // back unchecked and text comes back empty.
                            val value =
                                savedInstanceState.getString("selectedFieldValue", "")
                            // The order of the is-checks matters because CheckBox and EditText are
                            // both TextView subclasses. With TextView first, an EditText would get
                            // its text without the cursor placement below.
                            when (val view = getFieldValueView()) {
                                is CheckBox -> {
                                    view.isChecked = value == "true"
                                }

                                is EditText -> {
                                    view.setText(value)
                                    // Moves the cursor to the end of the restored text.
                                    view.setSelection(value.length)
                                }

                                is TextView -> {
                                    view.text = value
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // If anything fails while restoring, the activity restarts with the same intent
                // and no transition. That gives a fresh start that ignores the saved state.
                startActivity(intent)
                finish()
                overridePendingTransition(0, 0)
            }
        } else {
            loadFieldList()
        }
        // The localization may arrive before or after the field list, so both this callback and
        // selectField set the field label. If no field is selected yet, both api and display names
        // passed in are empty strings.
        loadLocalizationForModule(
            lifecycleScope, orgId, coroutineModule,
            object :
                AbstractProgressCallback() {
                override fun onResult(data: Any?) {
                    val result = data as PortalCache?
                    this@UpdateMany.fieldMetadata = result
                    val fieldNameLayout = fieldNameLayout
                    val textView = fieldNameLayout.findViewById<TextView>(R.id.field_label_value)
                    textView.text = CustomFieldUtil.getFieldValueOrDefault(
                        result,
                        selectedField?.apiName ?: "",
                        selectedField?.displayName ?: ""
                    )
                }
            })
    }

    /**
     * Closes with the slide animation and does not call setResult itself.
     */
    override fun onBackPressed() {
        closeScreen()
    }

    override fun onDateSelected(dueDate: String?) {
        // A null or empty date shows "-". currentFieldValue treats that placeholder as unset and
        // sends null.
        fieldValueTv.text = if (TextUtils.isEmpty(dueDate)) "-" else dueDate
    }

    /**
     * Dismissing the picker leaves the shown value unchanged.
     */
    override fun onDismissed() {

    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelableArrayList("fieldList", fieldList)
        // Saves displayName, not apiName. The restore path in onCreate relies on this by matching
        // on displayName.
        outState.putString("selectedFieldName", selectedField?.displayName)
        when (selectedField?.type) {
            Field.Type.Multiselect -> {
                // Saves the tag list itself, or null if the tag is not an ArrayList.
                outState.putParcelableArrayList(
                    "selectedFieldValue",
                    fieldValueTv.getTag(R.id.multi_list_selected_value) as? ArrayList<SelectablePicklistValue>
                )
            }

            Field.Type.Picklist -> {
                outState.putParcelable(
                    "selectedFieldValue",
                    fieldValueTv.getTag(R.id.pick_list_selected_value) as? ListItem
                )
            }

            else -> {
                // CheckBox is checked first because it is also a TextView. EditText falls into the
                // TextView branch, which saves its text.
                val selectedFieldValue = when (val view = getFieldValueView()) {
                    is CheckBox -> {
                        view.isChecked.toString()
                    }

                    is TextView -> {
                        view.text.toString()
                    }

                    else -> ""
                }
                outState.putString("selectedFieldValue", selectedFieldValue)
            }
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * The toolbar's navigation icon behaves exactly like the back button.
     */
    override fun onNavigationClick(view: View) {
        onBackPressed()
    }

    /**
     * For calls, status has fixed local values, so no request is made and "Scheduled" is
     * preselected. For other picklists the first value returned by the server is preselected,
     * unless a saved selection is being restored.
     * onError does nothing, so the value shown stays as configureFieldValueInput left it.
     */
    private fun loadPickListOptions(selectedField: MassUpdateFieldsItem, keepRestoredValue: Boolean) {
        if (module == com.zoho.support.base.domain.model.Module.CALLS && selectedField.apiName =="status"){
            showPickListValue(SelectableStatus("Scheduled","Scheduled"))
            return
        }
        // Filters by this field's id so the server returns the values for this field only. The
        // fixed type and count are set on the filter before the request.
        val moduleFilter = ModuleFilter(
            orgId.toLong(), selectedField.fieldId.toLong(), deptId.toLong(),
            coroutineModule, moduleName = coroutineModule.name
        )
        moduleFilter.type = 10
        moduleFilter.count = 0
        val requestValue = FieldValueUseCase.RequestValue(
            moduleFilter, selectedField.type, false, false
        )

        UseCaseExecutor.execute(AppProviders.UseCaseProvider.provideGetFieldValues(),
            requestValue, object : ResultCallback {
                override fun onError(errorResponse: ErrorResponse) {

                }

                override fun onSuccess(response: UseCase.ResponseValue) {
                    if (response is FieldValueUseCase.ResponseValue) {
                        val valuesItem = response.valuesList
                        // The fetched values are stored on the current field even when a restored
                        // selection is kept.
                        this@UpdateMany.selectedField?.values = valuesItem
                        // When restoring, the choice already shown must not be replaced by the
                        // first server value.
                        if (keepRestoredValue) return
                        val singleValue = valuesItem.firstOrNull()
                        // Status picklists wrap the first value as SelectableStatus and other
                        // picklists as SelectablePicklistValue. Both use displayName as id and
                        // label and pass addInfo along.
                        if (selectedField.type == Field.Type.Picklist) {
                            singleValue?.let {
                                if (selectedField.apiName=="status"){
                                    showPickListValue(
                                        SelectableStatus(
                                            it.displayName,
                                            it.displayName,
                                            it.addInfo
                                        )
                                    )
                                }else{
                                    showPickListValue(
                                        SelectablePicklistValue(
                                            it.displayName,
                                            it.displayName,
                                            it.addInfo
                                        )
                                    )
                                }
                            }
                        } else if (selectedField.type == Field.Type.Multiselect) {
                            // A multiselect starts with a one-element list holding the first
                            // value. If the server returns nothing, the "-" set by
                            // configureFieldValueInput stays.
                            singleValue?.let {
                                showMultiValues(
                                    listOf(
                                        SelectablePicklistValue(
                                            it.displayName,
                                            it.displayName,
                                            it.addInfo
                                        )
                                    )
                                )
                            }
                        }
                    }
                }
            })
    }


    /**
     * Returns the view used to display/receive the field value,
     * depending on the field type (boolean / date / text / number etc.)
     */
    private fun getFieldValueView(): View {
        // With no selected field, the type is null and the EditText is returned.
        return when (selectedField?.type) {
            Field.Type.Boolean, Field.Type.Checkbox ->
                fieldValueLayout.findViewById(R.id.field_value_boolean)

            Field.Type.Date, Field.Type.DateTime ->
                fieldValueTv

            Field.Type.Picklist ->
                fieldValueTv
            Field.Type.Multiselect ->
                fieldValueTv

            else ->
                fieldValueLayout.findViewById(R.id.field_value_edit)
        }
    }

    fun showProgressResource(msgStrResId: Int) {
        // Dismisses any dialog already showing before opening a new one, so a second call never
        // leaves an untracked dialog on screen.
        dismissProgress()
        progressDialog = TicketUiUtils.showProgressDialog(this, getString(msgStrResId))
    }

    fun showProgressMessage(msg: String) {
        dismissProgress()
        progressDialog = TicketUiUtils.showProgressDialog(this, msg)
    }

    /**
     * Only dismisses. The reference is kept, so calling it again is harmless.
     */
    private fun dismissProgress() {
        progressDialog?.let {
            if (it.isShowing) it.dismiss()
        }
    }

    override fun onStop() {
        // Closes the dialog before the activity stops. Request callbacks that finish later call
        // dismissProgress again.
        dismissProgress()
        super.onStop()
    }

    /**
     * Only the add_request item is handled. It is reported as consumed even when offline or when
     * validation fails, so the toolbar does nothing further with it.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        val id = item?.itemId
        if (id == R.id.add_request) {
            if (AppUtils.isOnline(this)) {
                if (validateFields()) {
                    when (module) {
                        com.zoho.support.base.domain.model.Module.TICKETS -> {
                            showProgressResource(R.string.updating_ticket)
                            // The ticket update is carried in a TicketData whose orgId,
                            // createdTime and tag ids are filled from the org id, the department
                            // id and the sorted selected ids, and flag 2 is added to it.
                            val ticketData =
                                TicketData(0)
                            ticketData.orgId = orgId.toLong()
                            ticketData.createdTime = deptId.toLong()
                            selectedTicketIds.sort()
                            ticketData.setTagIds(selectedTicketIds)
                            ticketData.addFlag(2)
                            selectedField?.let {
                                val requestValues = TicketUseCase.FieldRequestValues(
                                    ticketData, it.isCustomField, it.apiName, currentFieldValue(it)
                                )
                                // Tickets go through the background task queue with a callback,
                                // while calls, tasks and events go through coroutine use cases
                                // launched in lifecycleScope.
                                submitUpdate(requestValues)
                            }
                        }

                        com.zoho.support.base.domain.model.Module.CALLS -> {
                            updateCalls()
                        }

                        com.zoho.support.base.domain.model.Module.TASKS -> {
                            updateTasks()
                        }

                        com.zoho.support.base.domain.model.Module.EVENTS -> {
                            updateEvents()
                        }
                        else -> {}
                    }
                }
            } else {
                AppUtils.showSnackbar(
                    findViewById(R.id.coordinatorLayout),
                    getString(R.string.common_no_network_connection),
                    0
                )
            }
            return true
        }
        return false
    }

    private fun updateEvents() {
        // Builds the progress text from the localized module name, lowercased with Locale.ROOT so
        // the result does not depend on the device locale.
        val activity = getString(
            R.string.updating_activity_message,
            getString(R.string.common_all_events).lowercase(Locale.ROOT)
        )
        showProgressMessage(activity)
        selectedTicketIds.sort()
        // No field id is needed for a mass update, so 0 is passed and the target records are given
        // through ids.
        val moduleFilter = ModuleFilter(
            orgId.toLong(), 0, deptId.toLong(),
            Module.EVENTS
        )
        moduleFilter.ids = selectedTicketIds
        this.selectedField?.let {
            // A field whose apiName is startTime is sent as eventStartTime, and every other name
            // passes through unchanged.
            val apiName = if (it.apiName == "startTime") {
                "eventStartTime"
            } else it.apiName
            val requestValue = UpdateEventsUseCase.RequestValue(
                moduleFilter, it.isCustomField, apiName,
                currentFieldValue(it)
            )
            val useCaseHandler = UseCaseHandler.instance
            // Runs in lifecycleScope, so the request is cancelled if the activity is destroyed.
            // Any response that is not a Result2.Failure counts as success.
            lifecycleScope.launch {
                val response = useCaseHandler.execute(AppProviders.UseCaseProvider.provideMassUpdateEvents(), requestValue)
                // The dialog is dismissed before either outcome, so the snackbar or the close is
                // not hidden behind it.
                dismissProgress()
                if (response is Result2.Failure) {
                    AppUtils.showSnackbar(
                        findViewById(R.id.coordinatorLayout),
                        getString(R.string.conversation_some_error),
                        0
                    )
                } else {
                    // RESULT_OK with an empty intent, so unlike the ticket path, the caller gets
                    // no refreshNeeded flag.
                    setResult(RESULT_OK, Intent())
                    closeScreen()
                }
            }
        }
    }

    /**
     * Same sequence as updateEvents but for tasks: a progress message, sorted ids in a
     * ModuleFilter, and the mass-update use case run in lifecycleScope. The api name is sent
     * unchanged.
     */
    private fun updateTasks() {
        val activity = getString(
            R.string.updating_activity_message,
            getString(R.string.common_all_tasks).lowercase(Locale.ROOT)
        )
        showProgressMessage(activity)
        selectedTicketIds.sort()
        val moduleFilter = ModuleFilter(
            orgId.toLong(), 0, deptId.toLong(),
            Module.TASKS
        )
        moduleFilter.ids = selectedTicketIds
        this.selectedField?.let {
            val requestValue = MassUpdateTaskRequest.TaskParams(
                moduleFilter, it.isCustomField, it.apiName,
                currentFieldValue(it)
            )
            val useCaseHandler = UseCaseHandler.instance
            lifecycleScope.launch {
                // A Result2.Failure shows a generic error and keeps the screen open so the user
                // can retry; anything else closes it with RESULT_OK.
                val response = useCaseHandler.execute(AppProviders.UseCaseProvider.provideMassUpdateTasks(), requestValue)
                dismissProgress()
                if (response is Result2.Failure) {
                    AppUtils.showSnackbar(
                        findViewById(R.id.coordinatorLayout),
                        getString(R.string.conversation_some_error),
                        0
                    )
                } else {
                    setResult(RESULT_OK, Intent())
                    closeScreen()
                }
            }
        }
    }

    /**
     * Same sequence as updateTasks but for calls. Status values come from the fixed Scheduled,
     * Canceled and Completed list built in loadFieldList.
     */
    private fun updateCalls() {
        val activity = getString(
            R.string.updating_activity_message,
            getString(R.string.common_calls).lowercase(Locale.ROOT)
        )
        showProgressMessage(activity)
        selectedTicketIds.sort()
        val moduleFilter = ModuleFilter(
            orgId.toLong(), 0, deptId.toLong(),
            Module.CALLS
        )
        moduleFilter.ids = selectedTicketIds
        this.selectedField?.let {
            val requestValue = AssignCallsUseCase.RequestValue(
                moduleFilter, it.isCustomField, it.apiName,
                currentFieldValue(it)
            )
            val useCaseHandler = UseCaseHandler.instance
            lifecycleScope.launch {
                // As with tasks and events, only a Result2.Failure keeps the screen open.
                val response = useCaseHandler.execute(AppProviders.UseCaseProvider.provideMassUpdateCalls(), requestValue)
                dismissProgress()
                if (response is Result2.Failure) {
                    AppUtils.showSnackbar(
                        findViewById(R.id.coordinatorLayout),
                        getString(R.string.conversation_some_error),
                        0
                    )
                } else {
                    setResult(RESULT_OK, Intent())
                    closeScreen()
                }
            }
        }
    }

    private fun submitUpdate(requestValues: TicketUseCase.FieldRequestValues) {
        // The task is queued through the app component rather than run in lifecycleScope, so the
        // callbacks below are what end the progress dialog.
        AppProviders.getComponent().execute(
            AppProviders.UseCaseProvider.createQueueUseCase(), requestValues,
            object : BackgroundTask.TaskCallback<TicketUseCase.EmptyResponseValues> {
                override fun onProgress(progress: Int) {
                }

                override fun onError(errorResult: ErrorResult) {
                    dismissProgress()
                    // PERMISSION_DENIED and PRECONDITION_FAILED get their own messages, and every
                    // other error code gets the generic one. The screen stays open in each case.
                    val message = when (errorResult.errorCode) {
                        ErrorCode.PERMISSION_DENIED -> R.string.common_update_permission_denied_info
                        ErrorCode.PRECONDITION_FAILED -> R.string.agentlist_error
                        else -> R.string.conversation_some_error
                    }
                    AppUtils.showSnackbar(findViewById(R.id.coordinatorLayout), getString(message), Snackbar.LENGTH_LONG)
                }

                override fun onSuccess(result: TicketUseCase.EmptyResponseValues?) {
                    dismissProgress()
                    val intent = Intent()
                    selectedField?.let { field ->
                        if (!field.isCustomField && field.apiName.matches("status|dueDate|subject".toRegex())) {
                            intent.putExtra("refreshNeeded", true)
                        }
                    }
                    setResult(RESULT_OK, intent)
                    closeScreen()
                }
            })
    }

    private fun closeScreen() {
        // Finishes with a slide transition, and every close and success path goes through here.
        finish()
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
    }

    private fun loadFieldList() {
        // No field id is given, since this request asks for the module's whole list of
        // mass-updatable fields.
        val moduleFilter = ModuleFilter(
            orgId.toLong(),
            0,
            deptId.toLong(),
            coroutineModule,
            moduleName = coroutineModule.name
        )
        val requestValues = FilteredFieldsUseCase.RequestValue(
            moduleFilter,
            false
        )

        UseCaseExecutor.execute(AppProviders.UseCaseProvider.provideGetMassUpdateFields(),
            requestValues, object : ResultCallback {
                // On error the list stays as it is and no field gets selected.
                override fun onError(errorResponse: ErrorResponse) {

                }

                override fun onSuccess(response: UseCase.ResponseValue) {
                    if (response is FilteredFieldsUseCase.ResponseValue) {
                        fieldList.addAll(response.fieldsList)

                        // Drops every field whose apiName is flagged by isBlocked before anything
                        // is shown.
                        fieldList.removeAll { it.apiName.isBlocked }
                        if (module == com.zoho.support.base.domain.model.Module.CALLS) {
                            // Calls use a fixed set of status values and an extra start time field
                            val statusField = fieldList.find { it.apiName == "status" }
                            // copy builds a new item as a Picklist with its own fixed values, and
                            // the server's status field is swapped out for it. Putting it at index
                            // 0 only lasts until the sort below, which reorders by name.
                            val modifiedStatusField =
                                statusField?.copy(type = Field.Type.Picklist)
                            modifiedStatusField?.values = listOf(
                                FilterValueItem("Scheduled", "Scheduled", null),
                                FilterValueItem("Canceled", "Canceled", null),
                                FilterValueItem("Completed", "Completed", null)
                            )
                            statusField?.let { fieldList.remove(it) }
                            modifiedStatusField?.let { fieldList.add(0, it) }
                            // The added start time field has an empty fieldId. That id is never
                            // parsed, because only picklist and multiselect fields build a
                            // ModuleFilter from fieldId.
                            fieldList.add(
                                MassUpdateFieldsItem(
                                    fieldId = "",
                                    apiName = "startTime",
                                    displayName = getString(R.string.common_start_time),
                                    type = Field.Type.DateTime
                                )
                            )
                        }
                        // Sorts case-insensitively through DisplayNameComparator, so "account"
                        // comes before "Due Date".
                        if (fieldList.size > 1) {

                            val comparator = DisplayNameComparator()

                            fieldList.sortWith(comparator)
                        }
                        // With no name given on initial load, the first field after sorting is
                        // selected.
                        selectField(true, null)
                    }
                }
            })
    }

    private fun selectField(
        initialLoading: Boolean,
        selectedFieldName: String?,
        keepRestoredValue: Boolean = false
    ) {

        // Values coming from the field picker are apiNames. The first lookup replaces
        // selectedField even if no field matches, which then sends control into the fallback
        // below.
        if (!initialLoading && selectedFieldName?.isNotBlank() == true) {
            selectedField = fieldList.firstOrNull{ it.apiName == selectedFieldName }

        }
        // Fallbacks: on first load with no name, the first field; otherwise the first field whose
        // displayName matches, or the first field. For example, a restore with the name "Status"
        // picks the field whose displayName is "Status".
        if (selectedField == null) {
            if (initialLoading && selectedFieldName?.isNotBlank() != true)
                selectedField = fieldList[0]
            else {
                selectedField =
                    (fieldList.firstOrNull() { it.displayName == selectedFieldName }) ?: fieldList[0]
            }
        }

        val fieldNameLayout = fieldNameLayout
        val textView = fieldNameLayout.findViewById<TextView>(R.id.field_label_value)
        textView.text = CustomFieldUtil.getFieldValueOrDefault(
            fieldMetadata,
            selectedField?.apiName ?: "",
            selectedField?.displayName ?: ""
        )

        // The input widget is set up before picklist options load, because loadPickListOptions
        // writes its default into fieldValueTv.
        configureFieldValueInput(initialLoading)
        if (selectedField?.type == Field.Type.Picklist || selectedField?.type == Field.Type.Multiselect) {
            selectedField?.let { loadPickListOptions(it, keepRestoredValue) }
        }
    }

    private fun showFieldPicker(view: View) {
        // Does nothing until a field is selected, so tapping before the fields load has no effect.
        if (selectedField != null) {
            val map = fieldMetadata?.stringMap
            // Each item uses the apiName as its id and the localized label when the cache has one,
            // so the picker's result can go straight into selectField as an apiName.
            val fields = fieldList.map { field ->
                SelectablePicklistValue(
                    field.apiName,
                    map?.get(field.apiName) ?: field.displayName,
                    null
                )
            }
            val selected = fields.filter { it.itemId == selectedField?.apiName }.toSet()

            val fieldPickerConfig = SelectionConfig(
                requestKey = "field_name_picker",
                title = getString(R.string.common_fields),
                selectionMode = SelectionMode.Single,
                searchEnabled = true,
                initialSelection = selected,
                staticItems = fields
            )
            val fragment = SelectionBottomSheet.newInstance(fieldPickerConfig)
            fragment.show(supportFragmentManager, "SelectionBottomSheet")
            // The result arrives under the request key "field_name_picker". Choosing a field calls
            // selectField with initialLoading false, which also opens the date picker right away
            // for date fields.
            SelectionSheetBinder.observe(
                this,
                viewModel,
                "field_name_picker"
            ) { result ->
                val item = result.selectedItems.firstOrNull() as ListItem?
                if (item != null) {
                    selectField(false, item.itemId)
                }
            }
            view.findViewById<View>(R.id.field_label_value)
                .setTag(selectedField)

        }
    }

    private fun configureFieldValueInput(initialLoading: Boolean) {

        val tilValue = fieldValueLayout.findViewById<TextInputLayout>(R.id.field_value_til)
        val fieldValueEdit = fieldValueLayout.findViewById<EditText>(R.id.field_value_edit)
        val boolValue = fieldValueLayout.findViewById<CheckBox>(R.id.field_value_boolean)
        val editIcon = fieldValueLayout.findViewById<ImageView>(R.id.sel_icon)
        val errorTextView =
            fieldValueLayout.findViewById<TextView>(R.id.field_error_text)
        // Every value widget is hidden and errors are cleared first, so exactly one widget shows
        // for the current type.
        boolValue.visibility = View.GONE
        fieldValueTv.visibility = View.GONE
        tilValue.visibility = View.GONE
        tilValue.isErrorEnabled = false
        editIcon.visibility = View.GONE
        errorTextView?.visibility = View.INVISIBLE
        when (selectedField?.type) {
            Field.Type.Boolean, Field.Type.Checkbox -> {
                boolValue.visibility = View.VISIBLE
                // The box starts checked only when the field's default value is the string "true".
                // Tapping anywhere on the row toggles it.
                boolValue.isChecked = selectedField?.defaultValue == "true"

                fieldValueLayout.setOnClickListener {
                    toggleCheckBox(it)
                }
            }

            Field.Type.Date, Field.Type.DateTime, Field.Type.Picklist, Field.Type.Multiselect -> {
                fieldValueTv.visibility = View.VISIBLE
                fieldValueTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                editIcon.visibility = View.VISIBLE
                editIcon.setImageResource(R.drawable.ic_arrow_drop_down)
                when (selectedField?.type) {
                    Field.Type.Multiselect -> {
                        // Taps on the text are passed to the row, so its listener opens the
                        // selector. Switching to a multiselect field resets the chips to empty.
                        fieldValueTv.setOnClickListener { forwardMultiClick(it) }
                        fieldValueLayout.setOnClickListener {
                            showMultiSelector(
                                errorTextView,
                                this,
                                it
                            )
                        }
                        showMultiValues(ArrayList())
                    }

                    Field.Type.Picklist -> {
                        fieldValueTv.setOnClickListener { forwardPickClick(it) }
                        fieldValueLayout.setOnClickListener {
                            showPickListSelector(
                                this,
                                errorTextView,
                                it
                            )
                        }
                    }

                    Field.Type.Date, Field.Type.DateTime -> {
                        fieldValueLayout.setOnClickListener {
                            showDateTimePicker(
                                errorTextView,
                                this,
                                it
                            )
                        }
                        editIcon.setImageResource(R.drawable.ic_date_picker)
                        // The "-" placeholder marks the date as unset. After a user switch the
                        // picker opens at once, but not on first load or restore.
                        fieldValueTv.text = "-"
                        if (!initialLoading) {
                            fieldValueLayout.performClick()
                        }
                    }

                    else -> {}
                }
            }

            else -> {
                tilValue.visibility = View.VISIBLE
                // The text is cleared and focus reset so no value from the previous field remains.
                fieldValueEdit.text.clear()
                fieldValueEdit.clearFocus()
                fieldValueEdit.requestFocus()
                tilValue.isCounterEnabled = false
                // Filters are cleared first so the length and decimal filters added below apply
                // only to the current field.
                fieldValueEdit.filters = arrayOf()
                fieldValueEdit.setCompoundDrawables(null, null, null, null)
                fieldValueEdit.inputType = when (selectedField?.type) {
                    Field.Type.Textarea -> InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_CLASS_TEXT
                    Field.Type.Email -> InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
                    Field.Type.Phone -> InputType.TYPE_CLASS_PHONE
                    // With zero decimal places, only a signed integer keyboard is offered. Any
                    // other value, including null, also allows a decimal point. For example, 2
                    // places gives a decimal keyboard plus DecimalDigitsInputFilter(2).
                    Field.Type.Currency, Field.Type.Decimal -> if (selectedField?.decimalPlaces == 0) InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED

                    Field.Type.Percent -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED

                    Field.Type.Number -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
                    Field.Type.URL -> InputType.TYPE_TEXT_VARIATION_URI
                    else -> InputType.TYPE_CLASS_TEXT
                }

                // A length filter is added only for a positive maxLength.
                selectedField?.maxLength?.let {
                    if (it > 0) {
                        TicketUiUtils.addInputFilter(
                            fieldValueEdit,
                            InputFilter.LengthFilter(
                                it
                            )
                        )
                    }
                }


                if (selectedField?.type == Field.Type.Currency || selectedField?.type == Field.Type.Decimal) {
                    // A null decimalPlaces becomes -1 and skips the digits filter, so only
                    // non-negative counts limit the digits after the point.
                    if ((selectedField?.decimalPlaces
                            ?: -1) >= 0
                    ) {
                        TicketUiUtils.addInputFilter(
                            fieldValueEdit,
                            DecimalDigitsInputFilter(
                                selectedField?.decimalPlaces
                                    ?: -1
                            )
                        )
                    }
                    if (selectedField?.type == Field.Type.Currency) {
                        // Currency fields show the currency symbol as a left drawable in the same
                        // value colour, 15sp.
                        fieldValueEdit.setCompoundDrawables(
                            TextDrawable(
                                FieldUtils.getCurrencySymbol(),
                                AppUtils.spToPx(15),
                                ContextCompat.getColor(fieldValueEdit.context, R.color.update_many_value)
                            ),
                            null,
                            null,
                            null
                        )
                    }
                } else if (selectedField?.type == Field.Type.Text || selectedField?.type == Field.Type.Textarea) {

                    // Only text fields get a character counter, and textarea input is shown in up
                    // to five lines.
                    selectedField?.maxLength?.let { FieldUtils.setupCounter(tilValue, it) }
                    if (selectedField?.type == Field.Type.Textarea) {
                        fieldValueEdit.maxLines = 5
                    }

                }
                // Text fields take taps directly, so the row's listener from the previous field
                // type is removed.
                fieldValueLayout.setOnClickListener(null)
            }
        }
    }

    private fun showDateTimePicker(
        errorTextView: TextView?,
        updateMany: UpdateMany,
        it: View
    ) {

        errorTextView?.visibility = View.INVISIBLE
        // DateTime fields use CALENDAR_DATE_TIME_FORMAT and plain dates use day, month and year
        // only. This activity implements DateTimePickerDialog.DateTimeListener, whose
        // onDateSelected writes the chosen text into fieldValueTv.
        val isDateTime = updateMany.selectedField?.type == Field.Type.DateTime
        val format = if (isDateTime) CALENDAR_DATE_TIME_FORMAT else "dd MMM yyyy"
        val picker = DateTimePickerDialog.newInstance(
            isDateTime,
            null,
            format,
            format,
            false,
            -1L,
            -1L
        )
        picker.show(updateMany.supportFragmentManager, "DATETIMEPICKER")

    }

    private fun forwardPickClick(it: View) {
        // Passes the tap on to the row, so the row's selector listener runs.
        fieldValueLayout.performClick()

    }

    private fun showPickListSelector(
        updateMany: UpdateMany,
        errorTextView: TextView?,
        it: View
    ) {
        val field = updateMany.selectedField

        // Call status uses the fixed values from loadFieldList, shown through delocalizeItem with
        // the value key as id. No server lookup is made.
        if (field != null && field.apiName == "status" && module == com.zoho.support.base.domain.model.Module.CALLS){
            val selectedItem= it.findViewById<TextView>(R.id.field_value_text).getTag(R.id.pick_list_selected_value) as? ListItem

            val items= field.values.map {
                SelectableStatus(
                    itemId = it.key,
                    displayName = CustomFieldUtil.delocalizeItem(
                        fieldMetadata,
                        selectedField?.apiName,
                        it.key
                    )
                )
            }
            SelectionBottomSheet2.createWithItemsList(
                title = field.displayName,
                requestKey = "call_status_picklist",
                items = items,
                initialSelectionId = selectedItem?.itemId,
            ).show(supportFragmentManager, "StatusSelectionBottomSheet")
            // Only SelectableStatus results are accepted under "call_status_picklist", and
            // anything else is ignored.
            SelectionSheetBinder.observe(
                this,
                viewModel,
                "call_status_picklist"
            ) { result ->
                val item = result.selectedItems.firstOrNull()
                if (item is SelectableStatus) {
                    showPickListValue(item)
                }
            }
            return
        }
        if (updateMany.selectedField != null) {
            errorTextView?.visibility = View.INVISIBLE
            val selectedItem = it.findViewById<TextView>(R.id.field_value_text)
                .getTag(R.id.pick_list_selected_value) as? ListItem
            // Extra options for this field come from the localization cache. If the cache is not
            // loaded, null is passed to the ViewModel.
            val additionalOptions =
                updateMany.fieldMetadata?.extraMap?.get(field?.apiName) as? HashMap<String, String>
            val f = updateMany.selectedField!!
            // The request key includes the field id, so results from sheets opened for different
            // fields stay apart.
            val requestKey = "picklist_single_" + f.fieldId

            // The values ViewModel is activity-scoped, so the single and multi selectors share it,
            // and setup points it at this field before each sheet opens.
            val filteredFieldViewModel: FieldValuesViewModel = ViewModelProvider(updateMany)
                .get(FieldValuesViewModel::class.java)

            val moduleFilter = ModuleFilter(
                updateMany.orgId.toLong(), f.fieldId.toLong(), updateMany.deptId.toLong(),
                updateMany.coroutineModule, moduleName = updateMany.coroutineModule.name
            )

            filteredFieldViewModel.setup(moduleFilter, Field.Type.Picklist, additionalOptions)
             val title = CustomFieldUtil.getFieldValueOrDefault(
                fieldMetadata,
                f.apiName,
                f.displayName
            )

            // The current value from the tag becomes the sheet's initial selection. With no tag,
            // nothing is preselected.
            val initialSelection = selectedItem?.let { setOf(it) } ?: emptySet()

            val config = SelectionConfig(
                requestKey = requestKey,
                title = title,
                selectionMode = SelectionMode.Single,
                searchEnabled = true,
                initialSelection = initialSelection
            )
            SelectionBottomSheet.newInstance(config, filteredFieldViewModel).show(supportFragmentManager, "SelectionBottomSheet")

            // A non-null first item replaces the shown value. An empty result leaves the old value
            // in place.
            SelectionSheetBinder.observe(this, viewModel, requestKey) { result ->
                val item = result.selectedItems.firstOrNull() as ListItem?
                if (item != null) {
                    showPickListValue(item)
                }
            }
        }

    }

    private fun forwardMultiClick(it: View) {
        // Same as forwardPickClick: a tap on the chips text opens the multi selector through the
        // row.
        fieldValueLayout.performClick()
    }

    private fun showMultiSelector(
        errorTextView: TextView?,
        updateManyScreen: UpdateMany,
        it: View
    ) {
        errorTextView?.visibility = View.INVISIBLE
        // The current chips come from the tag, so the sheet opens with the existing selection. A
        // missing tag gives an empty list.
        val initialSelection = it.findViewById<TextView>(R.id.field_value_text)
            .getTag(R.id.multi_list_selected_value) as? List<SelectablePicklistValue>
            ?: emptyList<SelectablePicklistValue>()

        updateManyScreen.selectedField?.let {
            val additionalOptions = updateManyScreen.fieldMetadata?.extraMap?.get(it.apiName) as? HashMap<String, String>

            val field = updateManyScreen.selectedField!!
            val requestKey = "picklist_multi_" + field.fieldId

            val filteredFieldViewModel: FieldValuesViewModel = ViewModelProvider(updateManyScreen)
                .get(FieldValuesViewModel::class.java)

            val moduleFilter = ModuleFilter(
                updateManyScreen.orgId.toLong(), field.fieldId.toLong(), updateManyScreen.deptId.toLong(),
                updateManyScreen.coroutineModule, moduleName = updateManyScreen.coroutineModule.name
            )


            filteredFieldViewModel.setup(moduleFilter, Field.Type.Multiselect, additionalOptions)

            val title =  CustomFieldUtil.getFieldValueOrDefault(updateManyScreen.fieldMetadata, field.apiName, field.displayName)

            val config = SelectionConfig(
                requestKey = requestKey,
                title = title,
                selectionMode = SelectionMode.Multi,
                searchEnabled = true,
                initialSelection = initialSelection.toSet()
            )
            SelectionBottomSheet.newInstance(config, filteredFieldViewModel).show(supportFragmentManager, "SelectionBottomSheet")
            // Only SelectablePicklistValue items are kept, and an empty result clears the display
            // back to "-".
            SelectionSheetBinder.observe(this, viewModel, requestKey) { result ->
                val values = result.selectedItems.filterIsInstance<SelectablePicklistValue>()
                showMultiValues(values)
            }
        }
    }

    private fun showMultiValues(values: List<SelectablePicklistValue>) {
        // The tag is set first so the list can be saved, validated and edited whether or not chips
        // are shown.
        fieldValueTv.setTag(R.id.multi_list_selected_value, values)
        if (values.isEmpty()) {
            fieldValueTv.text = "-"
        } else {
            val chipsSpan = fieldValueTv.createChipsForView(values, true)
            fieldValueTv.text = chipsSpan
            // Each chip's close action removes that value through removeMultiValue.
            setChipCloseListener(fieldValueTv) { item ->
                removeMultiValue(item)
            }
        }
    }

    private fun removeMultiValue(item: SelectablePicklistValue) {
        val currentTag = fieldValueTv.getTag(R.id.multi_list_selected_value)
        val values =
            (currentTag as? List<SelectablePicklistValue>)?.filter { it != item } ?: return
        showMultiValues(values)
    }

    private fun toggleCheckBox(it: View) {
        val checkBox = it.findViewById<CheckBox>(R.id.field_value_boolean)
        // performClick toggles the box as if it had been tapped directly.
        checkBox.performClick()
    }

    private class DisplayNameComparator : Comparator<MassUpdateFieldsItem?> {
        override fun compare(field1: MassUpdateFieldsItem?, field2: MassUpdateFieldsItem?): Int {
            // A null item or a null name sorts as an empty string, which puts it first.
            return (field1?.displayName ?: "").compareTo(
                (field2?.displayName ?: ""), ignoreCase = true
            )
        }
    }

    companion object {
        /**
         * Pattern for DateTime fields: day, short month, year, then 12-hour time with an AM/PM
         * marker.
         */
        private const val CALENDAR_DATE_TIME_FORMAT = "dd MMM yyyy, hh:mm a"
    }

    private fun createViewModel(activity: UpdateMany): SetSelectionViewModel {
        // Returns the same SelectionViewModel instance for this activity across recreations.
        return ViewModelProvider(activity).get(SetSelectionViewModel::class.java)
    }

    private fun showFieldError(error: String) {
        val tilValue =
            fieldValueLayout.findViewById<TextInputLayout>(R.id.field_value_til)
        // Only text-input fields have this layout. Dropdown and date types show their errors in
        // field_error_text from validateFields instead.
        if (tilValue != null) {
            val fieldValueEdit =
                tilValue.findViewById<TextView>(R.id.field_value_edit)
            val view: View? = fieldValueEdit
            if (view != null) {
                // Focuses the input and shows the keyboard so the user can correct it. The watcher
                // clears the error on the next edit.
                TicketUiUtils.focusAndShowKeyboard(fieldValueEdit)
                if (view is CompoundButton) {
                    view.setOnCheckedChangeListener(ErrorClearingWatcher(tilValue))
                } else {
                    fieldValueEdit.addTextChangedListener(ErrorClearingWatcher(tilValue))
                }
            }
            tilValue.error = TicketUiUtils.createRegularText(error)
        }

    }

    private fun validateFields(): Boolean {

        // With no selected field, validation passes.
        val field = selectedField ?: return true

        // Only mandatory fields and Email, Currency or Decimal fields are checked; anything else
        // passes without reading the view.
        if (!(field.isMandatory || field.type == Field.Type.Email || field.type == Field.Type.Currency || field.type == Field.Type.Decimal)) return true

        var fieldLabel = field.displayName

        // System fields use the label resource for their apiName and module when one exists, and
        // custom fields keep their display name.
        if (!field.isCustomField) {
            val fieldLabelResId = FieldUtils.getFieldLabelResId(field.apiName, module)
            if (fieldLabelResId != 0) {
                fieldLabel = getString(fieldLabelResId)
            }
        }
        val view = getFieldValueView()
        val currentValue = FieldUtils.getViewValue(view, field.type, false)

        if (field.isMandatory) {
            when (field.type) {
                // A checkbox always has a value, so a mandatory boolean never fails.
                Field.Type.Boolean, Field.Type.Checkbox -> {}
                // Dropdown and date types show the message in the separate error text view,
                // because they have no TextInputLayout.
                Field.Type.Date, Field.Type.DateTime, Field.Type.Picklist, Field.Type.Multiselect -> {
                    if (TextUtils.isEmpty(currentValue)) {
                        val display =
                            fieldValueLayout.findViewById<TextView>(R.id.field_error_text)
                        display.visibility = View.VISIBLE
                        display.text = getString(R.string.field_cannot_be_blank, fieldLabel)
                        return false
                    }
                }

                else -> {
                    // Whitespace-only text counts as blank.
                    val fieldValue = currentValue?.toString()?.trim()
                    if (TextUtils.isEmpty(fieldValue)) {
                        showFieldError(getString(R.string.field_cannot_be_blank, fieldLabel))
                        return false
                    }
                }
            }
        }
        if (field.type == Field.Type.Email) {
            if (!TextUtils.isEmpty(currentValue)) {
                // The whole value must match: allowed characters, an @, a domain, a dot, then 2 to
                // 22 letters. Text with no dot after the @ fails. Empty input skips this check
                // unless the field is mandatory.
                val pattern = Pattern.compile("([A-Za-z0-9._%\\-+\\'\\/]+@[A-Za-z0-9.\\-]+\\.[a-zA-Z]{2,22})$")
                val matcher = pattern.matcher(currentValue ?: "")
                if (!matcher.matches()) {
                    showFieldError(getString(R.string.enter_valid_mailid))
                    return false
                }
            }
        } else if (field.type == Field.Type.Currency || field.type == Field.Type.Decimal) {
            if (!TextUtils.isEmpty(currentValue)) {
                // A lone "." is rejected, while ".5" passes.
                if (currentValue.toString().trim() == ".") {
                    showFieldError(getString(R.string.invalid_value_for_field, field.displayName))
                    return false
                }
            }
        }
        return true
    }

    // An unset date is sent as null; an empty picklist is sent as "-None-"
    private fun currentFieldValue(it: MassUpdateFieldsItem) =
        if ((it.type == Field.Type.DateTime || it.type == Field.Type.Date) && fieldValueTv.text == "-") {
            // The "-" compared here is the placeholder that configureFieldValueInput and
            // onDateSelected set.
            null
        } else if (it.type == Field.Type.Picklist) {
            FieldUtils.getViewValue(
                getFieldValueView(),
                it.type, false
            ) ?: "-None-"
        } else {
            // Every other type, including Multiselect, sends whatever FieldUtils.getViewValue
            // reads from the view that getFieldValueView returns.
            FieldUtils.getViewValue(
                getFieldValueView(),
                it.type, false
            )
        }

    private fun showPickListValue(selectedValue: ListItem) {
        // Stores both the chosen object and its itemId, so the value can be read back in either
        // form.
        fieldValueTv.setTag(R.id.pick_list_selected_value, selectedValue)
        fieldValueTv.setTag(R.id.delocalized_string, selectedValue.itemId)
        // Chips are drawn only for ColorCoded fields whose value is a SelectablePicklistValue with
        // a non-blank subtitle. Every other value shows its displayName as plain text.
        if (selectedField?.subType == "ColorCoded"         && selectedValue is SelectablePicklistValue
        && !selectedValue.subtitle.isNullOrBlank()
        ) {
            fieldValueTv.text =
                fieldValueTv.createChipsForView(selectedValue)
        } else {
            fieldValueTv.text = selectedValue.displayName
        }
    }
}
