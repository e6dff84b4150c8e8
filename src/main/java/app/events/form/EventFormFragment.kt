/*
 * Runs the add and edit form for an event record on a generic field-form fragment, adding an
 * hours-and-minutes duration field, up to three reminders and start-time checks that depend on the
 * event's status. onLayoutLoaded injects remindMe and duration fields before the base builds views
 * through createFieldView; onEventLoaded turns the record into JSON for fillFromJson; on submit
 * validateForm gates, getFieldValue and collectFieldValue read the custom views, and submitForm
 * passes the JSON to presenter.saveEvent. Pickers in other activities report back through
 * onActivityResult or lookupLauncher. With ticketEditMode false, sections start hidden and a
 * button switches to full editing.
 */
package app.events.form

import com.google.android.material.snackbar.Snackbar
import android.graphics.Color
import android.widget.Toast
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.base.ErrorResult
import app.event.EventBaseModel
import app.event.presenter.EventAddEditPresenter
import app.fields.FieldUtils
import app.form.RecordLayout
import app.input.IntRangeInputFilter
import app.locale2.ThemeHelper
import app.lookup2.LookupProp
import app.model.ListItem
import app.provider.TaskExecutor
import app.viewmodel2.BaseFieldFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.zoho.support.R
import com.zoho.support.activities.view.ActivityReminderView
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.base.domain.model.Module
import com.zoho.support.component.DateTimePickerDialog
import com.zoho.support.departments.view.SingleSelectionLookupActivity
import com.zoho.support.layouts.domain.models.Field
import com.zoho.support.lookup.view.LookUpActivityNew
import com.zoho.support.util.ActionDialogFragment
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.LayoutRuleValidator
import com.zoho.support.util.TicketUiUtils
import com.zoho.support.util.isNotEmpty
import com.zoho.support.util.isNotZeroOrEmpty
import com.zoho.support.util.isNullOrEmpty
import com.zoho.support.view.VTextView
import com.zoho.evvevel.resources.FontManager
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

/**
 * Form fragment for one event; as a DateTimeListener it receives the start-time picker's choice in
 * onDateSelected. The reminders array, currentEventJSONObject and the pending department choice
 * are the state its callbacks share.
 */
class EventFormFragment : BaseFieldFragment<EventAddEditPresenter, EventBaseModel>(),
    DateTimePickerDialog.DateTimeListener {

    /**
     * Full-edit flag, read from arguments in onCreate with true as the default. When false the
     * form runs in a restricted mode: onLayoutLoaded hides every section, applyCondition shows
     * only fields that have values, and submitForm merges into the loaded event. The edit-page
     * button sets it back to true.
     */
    private var ticketEditMode: Boolean = true
    private var fromIntermediaryScreen: Boolean = false
    /**
     * Working list of reminder objects that bindReminders draws into at most three slots. It is
     * saved as a string across recreation, edited by removeReminder and the reminder-editor
     * result, and replaced by an empty array when the chosen status hides the reminder field.
     */
    private var reminders: JSONArray? = null
    /**
     * Starts from the base's isEditMode at construction, then is overwritten from saved state in
     * onCreate and from the record's completedTime in onEventLoaded. When true in edit mode,
     * onAfterLayout disables the fields a completed event may no longer change.
     */
    private var isCompleted = isEditMode
    /**
     * The loaded event in the JSON shape fillFromJson takes, built in onEventLoaded. It is
     * lateinit, so applyCondition and submitForm check isInitialized before reading it; in
     * restricted mode mergeEventJson both updates it and copies it into the submitted JSON.
     */
    private lateinit var currentEventJSONObject: JSONObject
    /**
     * Snapshot of the form's values. onEventLoaded clears it when it is non-empty, and
     * loadRecordData refills it when the edit-page button switches to full editing.
     */
    private var recordData: JSONObject = JSONObject()
    /**
     * Holds the department-change confirmation so its listener and cancel behaviour can be set
     * after newInstance.
     */
    private var alertDialog: ActionDialogFragment? = null

    /**
     * Department picked in the department lookup but not yet applied. Both values are written by
     * the request-19 result, kept across recreation through onSaveInstanceState and onViewCreated,
     * and pushed into the record only when the user confirms the change.
     */
    private var departmentName: String? = null
    private var targetDepartmentId: String? = null

    /**
     * Listener for the department-change dialog; neutral and negative clicks do nothing, so the
     * pending department is simply left unapplied.
     */
    private val dialogListener = object : ActionDialogFragment.DialogActionListener {
        override fun onNeutralClick(dialogId: Int) {}
        override fun onOptionNegative(dialogId: Int) {}

        override fun onPositiveClick(dialogId: Int) {
            // department change confirmed
            if (dialogId == 19) {
                // layoutId is reset so that the reload is not tied to the previous
                // department's layout.
                layoutId = 0L
                // The department name goes into record.email and the id into record.createdTime;
                // those are the same properties the department view shows and that getFieldValue
                // and the lookup intents read as the department. The !! requires the picker result
                // to have carried a targetdepartmentid.
                presenter.record.email = getDepartmentName()
                presenter.record.createdTime = getTargetDepartmentId()!!.toLong()
                // Reloads through the presenter with the new department and the cleared layoutId.
                presenter.loadData(false, false)
            }
        }
    }

    /**
     * Registered as a property initializer, so registration happens while the fragment is being
     * constructed, as the Activity Result API requires. Only the ticketId lookup launches it; a
     * result with no data or no extras changes nothing.
     */
    private val lookupLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.data != null && result.data?.extras != null) {
                // The picker returns the chosen ticket's id and display text under lookupId and
                // lookupValue; both go onto the ticketId field before it is refreshed.
                setLookupValue(
                    "ticketId",
                    result.data!!.getStringExtra("lookupId"),
                    result.data!!.getStringExtra("lookupValue")
                )
                refreshLookupField("ticketId")
            }
        }

    /**
     * Reads the mode flags from arguments before the view exists, marks the form as a draft with
     * an event-specific discard message, and registers subject as an auto-filled field. On
     * recreation it restores the completed flag and the reminder list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ticketEditMode = arguments?.getBoolean("ticketEditMode", true) ?: true
        fromIntermediaryScreen = arguments?.getBoolean("fromIntermediaryScreen", false) ?: false
        isDraftMode = true
        draftDiscardText =
            getString(R.string.alert_discard_activity, getString(R.string.common_event).lowercase(Locale.ROOT))
        viewModel.setItems(FieldNameSet())
        autoFillFieldNames = arrayOf("subject")
        if (savedInstanceState != null) {
            isCompleted = savedInstanceState.getBoolean("isCompleted")
            // The reminder list was saved as a JSON string; a missing string restores null, and
            // createFieldView later replaces null with an empty array in add mode.
            reminders = if (savedInstanceState.getString("reminder") != null)
                JSONArray(savedInstanceState.getString("reminder")) else null
        }
    }

    override fun onPause() {
        super.onPause()
        // Closes any attachment pickers left on the parent fragment manager when the form leaves
        // the foreground.
        AttachmentUtils.dismissPickers(parentFragmentManager)
    }

    /**
     * The department choice is saved here but restored in onViewCreated rather than onCreate, so
     * it stays null until the view has been created.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isCompleted", isCompleted)
        outState.putString("reminder", reminders?.toString())
        outState.putString("targetdepartmentid", targetDepartmentId)
        outState.putString("department", departmentName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            targetDepartmentId = savedInstanceState.getString("targetdepartmentid")
            departmentName = savedInstanceState.getString("department")
        }
        // Only restricted mode adds the no-permission banner.
        if (!ticketEditMode) addNoPermissionBanner()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // In restricted mode the data is reloaded after state restoration, using the same
        // presenter call that the edit-page button makes.
        if (ticketEditMode.not()) {
            presenter.loadData(false, true)
        }
    }

    /**
     * Full-edit mode uses the base rule handling. In restricted mode a field's visibility is
     * decided from whether the loaded event has a value for it together with the rule outcome, and
     * nothing happens until onEventLoaded has built currentEventJSONObject.
     */
    override fun applyCondition(fieldName: String, isConditionSatisfied: Boolean) {
        if (ticketEditMode) {
            super.applyCondition(fieldName, isConditionSatisfied)
            return
        }
        if (!this::currentEventJSONObject.isInitialized) return
        setFieldVisible(
            fieldName, FieldUtils.hasFieldValue(fieldName, currentEventJSONObject), isConditionSatisfied
        )
    }

    /**
     * Read by the department-change dialog when the user confirms; null until a department result
     * arrives or state is restored.
     */
    fun getTargetDepartmentId(): String? {
        return targetDepartmentId
    }

    fun getDepartmentName(): String? {
        return departmentName
    }

    override fun setupToolbar(toolbar: Toolbar) {
        setupToolbar(
            toolbar, getScreenTitle(),
            R.drawable.ic_close_white, R.string.talkback_exit, R.menu.request_add_menu
        )
    }

    /**
     * Restricted mode always shows the details-required title; otherwise the title reflects add
     * versus edit.
     */
    fun getScreenTitle(): String {
        if (ticketEditMode) {
            return if (isEditMode) getString(R.string.edit_event) else getString(R.string.add_event)
        } else return getString(R.string.details_required)
    }

    /**
     * Shows every start-time, reminder and duration problem it finds without stopping or returning
     * a result, then runs the base layout checks. validateForm repeats these checks as blocking
     * ones and calls this in restricted mode; onEventLoaded calls it after filling the form in
     * restricted mode.
     */
    override fun validateLayout(layout: RecordLayout) {
        val startTimeField = fieldsContainer.findViewWithTag<TextView>("startTime")
        if (startTimeField != null) {
            val field: Field = startTimeField.getTag(R.id.field) as Field
            // A blank start time gets an error, but the status checks below still run on the empty
            // text.
            if (startTimeField.getText() == null || startTimeField.getText().length == 0) {
                TicketUiUtils.showInputError(
                    startTimeField.getParent() as TextInputLayout,
                    startTimeField.getContext().getString(
                        R.string.field_cannot_be_blank,
                        field.internalName
                    ), false
                )
            }
            // The status field shows a label, and selectedItem.properties maps that label to a
            // state string. If the status view shows a label whose entry is Open, statusStr is
            // Open; without properties it is null and both status checks below are skipped.
            val properties = presenter.selectedItem.properties
            val statusStr: String? = if (properties != null) {
                properties[fieldsContainer.findViewWithTag<TextView>("status").getText()
                    .toString()] as String?
            } else {
                null
            }
            // The displayed start time is converted from the form's display pattern to the ISO
            // pattern before comparing with now. An Open event starting an hour ago fails the
            // first branch, a Completed event starting in an hour fails the second, and any other
            // combination clears the error on the start-time layout.
            if (DateTimeUtil.isBeforeNow(
                    DateTimeUtil.convertDate(
                        startTimeField.getText().toString(),
                        "dd MMM yyyy, hh:mm a", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                    )
                )
                && statusStr != null && statusStr == "Open"
            ) {
                TicketUiUtils.showInputError(
                    startTimeField.getParent() as TextInputLayout,
                    getString(
                        R.string.common_greater_than_current_time,
                        getString(R.string.common_start_time)
                    ), false
                )
                // Restricted mode hides fields by default, so the start-time field and its section
                // are revealed to make the error visible.
                if (ticketEditMode.not()) {
                    showFieldAndSection("startTime")
                }
            } else if (DateTimeUtil.isBeforeNow(
                    DateTimeUtil.convertDate(
                        startTimeField.getText().toString(),
                        "dd MMM yyyy, hh:mm a", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                    )
                )
                    .not() && statusStr != null && statusStr == "Completed"
            ) {
                TicketUiUtils.showInputError(
                    startTimeField.getParent() as TextInputLayout,
                    String.format(
                        getString(R.string.common_lesser_than_current_time),
                        getString(R.string.common_start_time)
                    ), false
                )
                if (ticketEditMode.not()) {
                    showFieldAndSection("startTime")
                }
            } else {
                (startTimeField.getParent() as TextInputLayout?)?.setError(null)
            }
        }
        val remindView: View? = fieldsContainer.findViewWithTag("remindMe")
        if (remindView != null) {
            // Reminders are read back from the slot views' tags rather than the reminders
            // property, so the check works on what bindReminderView last drew.
            val reminderArray: JSONArray = remindersJson
            val field = remindView.getTag(R.id.field) as Field
            if (reminderArray.length() != 0) {
                // Reaching here requires the startTime view to exist whenever reminders are
                // present; the !! fails otherwise.
                val startTimeValue: String = DateTimeUtil.convertDate(
                    startTimeField!!.getText().toString(), "dd MMM yyyy, hh:mm a",
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                )
                val startTimeMillis: Long = DateTimeUtil.parseIsoMillis(startTimeValue)
                if (hasDuplicateReminders(startTimeValue, reminderArray)) {
                    AppUtils.showSnackbar(
                        fieldsContainer,
                        getString(R.string.reminder_time_same_alert),
                        Snackbar.LENGTH_LONG
                    )
                }
                // Unlike validateForm, this pass marks every faulty reminder and keeps going.
                // resetReminderColor runs only on indexes that pass both checks.
                for (i in 0 until reminderArray.length()) {
                    val reminder: JSONObject? = reminderArray.optJSONObject(i)
                    // A RELATIVE reminder resolves to the start time minus its minutes, so a start
                    // of 10:00 with relativeReminderInMin 15 gives 09:45; other types use their
                    // own reminderTime.
                    val reminderTimeMillis: Long =
                        getReminderTimeMillis(startTimeMillis, reminder!!)
                    // Each reminder must lie in the future and no later than the start. With now
                    // at 09:50, a 09:45 reminder hits the first branch; with a start of 10:00, an
                    // absolute reminder at 10:30 hits the second. Messages number reminders from
                    // 1, while slot indexes count from 0.
                    if (System.currentTimeMillis() > reminderTimeMillis) {
                        AppUtils.showSnackbar(
                            fieldsContainer,
                            getString(
                                R.string.common_greater_than_current_time,
                                resources.getString(
                                    R.string.common_reminder_number,
                                    i + 1
                                )
                            ), Snackbar.LENGTH_LONG
                        )
                        highlightReminderError(i)
                    } else if (reminderTimeMillis > startTimeMillis) {
                        AppUtils.showSnackbar(
                            fieldsContainer,
                            getString(
                                R.string.common_less_than_start_time,
                                resources.getString(
                                    R.string.common_reminder_number,
                                    i + 1
                                )
                            ), Snackbar.LENGTH_LONG
                        )
                        highlightReminderError(i)
                    } else {
                        resetReminderColor(i)
                    }
                }
            } else if (field.isFilterable) {
                remindView.findViewById<TextInputLayout>(R.id.text_input_layout)
                    .setErrorEnabled(true)
            }
        }
        val durationView: View? = fieldsContainer.findViewWithTag("duration")
        if (durationView != null) {
            val hoursValue: TextView = durationView.findViewById<TextView>(R.id.hours_value)
            val minutesValue: TextView = durationView.findViewById<TextView>(R.id.minutes_value)
            val inputLayoutDuration: TextInputLayout =
                durationView.findViewById<TextInputLayout>(R.id.text_input_layout)
            // Hours above 23 or minutes above 59 show a range error on the shared duration layout,
            // for example 24 hours or 75 minutes, while 23 and 59 pass. Hours are checked first,
            // so when both are out of range only the hours message appears.
            if (hoursValue.getText().length > 0 && hoursValue.getText()
                    .toString().toInt() > 23
            ) {
                inputLayoutDuration.visibility = View.VISIBLE
                TicketUiUtils.showInputError(
                    inputLayoutDuration, inputLayoutDuration.getContext().getString(
                        R.string.valid_duration_range_error_text,
                        hoursValue.getContext().getString(R.string.common_hour)
                    ), false
                )
            } else if (minutesValue.getText().length > 0 && minutesValue.getText()
                    .toString().toInt() > 59
            ) {
                inputLayoutDuration.visibility = View.VISIBLE
                TicketUiUtils.showInputError(
                    inputLayoutDuration, inputLayoutDuration.getContext().getString(
                        R.string.valid_duration_range_error_text,
                        hoursValue.getContext().getString(R.string.common_minute)
                    ), false
                )
            } else {
                // When both boxes are empty the duration layout is shown; when either has a value
                // the layout is hidden and its error cleared.
                if (hoursValue.getText() == null || hoursValue.getText().length == 0) {
                    if (minutesValue.getText() == null || minutesValue.getText().length == 0) {
                        inputLayoutDuration.visibility = View.VISIBLE
                    } else {
                        inputLayoutDuration.visibility = View.GONE
                        inputLayoutDuration.error = null
                    }
                } else {
                    inputLayoutDuration.visibility = View.GONE
                    inputLayoutDuration.error = null
                }
            }
        }
        // The base layout checks run after the event-specific ones.
        super.validateLayout(layout)
    }

    /**
     * Blocking twin of validateLayout: the same start-time, reminder and duration checks, but a
     * blank start time fails here and the first failure returns false. Only when all of them pass
     * does restricted mode rerun validateLayout on the selected layout, and the base validateForm
     * then decides the final result.
     */
    override fun validateForm(): Boolean {
        val startTimeField = fieldsContainer.findViewWithTag<TextView>("startTime")
        if (startTimeField != null) {
            val field: Field = startTimeField.getTag(R.id.field) as Field
            if (startTimeField.getText() != null && startTimeField.getText().length != 0) {
                val properties = presenter.selectedItem.properties
                val statusStr: String? = if (properties != null) {
                    properties[fieldsContainer.findViewWithTag<TextView>("status").getText()
                        .toString()] as String?
                } else {
                    null
                }
                if (DateTimeUtil.isBeforeNow(
                        DateTimeUtil.convertDate(
                            startTimeField.getText().toString(),
                            "dd MMM yyyy, hh:mm a", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                        )
                    )
                    && statusStr != null && statusStr == "Open"
                ) {
                    TicketUiUtils.showInputError(
                        startTimeField.getParent() as TextInputLayout,
                        getString(
                            R.string.common_greater_than_current_time,
                            getString(R.string.common_start_time)
                        ), false
                    )
                    if (ticketEditMode.not()) {
                        showFieldAndSection("startTime")
                    }
                    // An Open event with a past start fails at once, so the reminder and duration
                    // checks are not reached.
                    return false
                }
                if (DateTimeUtil.isBeforeNow(
                        DateTimeUtil.convertDate(
                            startTimeField.getText().toString(),
                            "dd MMM yyyy, hh:mm a", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                        )
                    )
                        .not() && statusStr != null && statusStr == "Completed"
                ) {
                    TicketUiUtils.showInputError(
                        startTimeField.getParent() as TextInputLayout,
                        String.format(
                            getString(R.string.common_lesser_than_current_time),
                            getString(R.string.common_start_time)
                        ), false
                    )
                    if (ticketEditMode.not()) {
                        showFieldAndSection("startTime")
                    }
                    return false
                }
                (startTimeField.getParent() as TextInputLayout?)?.setError(null)
            } else {
                TicketUiUtils.showInputError(
                    startTimeField.getParent() as TextInputLayout,
                    startTimeField.getContext().getString(
                        R.string.field_cannot_be_blank,
                        field.internalName
                    ), false
                )
                return false
            }
        }
        val remindView: View? = fieldsContainer.findViewWithTag("remindMe")
        if (remindView != null) {
            val reminderArray: JSONArray = remindersJson
            val field = remindView.getTag(R.id.field) as Field
            if (reminderArray.length() != 0) {
                val startTimeValue: String = DateTimeUtil.convertDate(
                    startTimeField!!.getText().toString(), "dd MMM yyyy, hh:mm a",
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                )
                val startTimeMillis: Long = DateTimeUtil.parseIsoMillis(startTimeValue)
                // Duplicate reminder times fail before the per-reminder checks;
                // hasDuplicateReminders has already coloured the clashing pair red.
                if (hasDuplicateReminders(startTimeValue, reminderArray)) {
                    AppUtils.showSnackbar(
                        fieldsContainer,
                        getString(R.string.reminder_time_same_alert),
                        Snackbar.LENGTH_LONG
                    )
                    return false
                }
                // The loop stops at the first failing reminder, so only reminders before it have
                // their colour reset; later ones keep whatever colour an earlier pass gave them.
                for (i in 0 until reminderArray.length()) {
                    val reminder: JSONObject? = reminderArray.optJSONObject(i)
                    val reminderTimeMillis: Long =
                        getReminderTimeMillis(startTimeMillis, reminder!!)
                    if (System.currentTimeMillis() > reminderTimeMillis) {
                        AppUtils.showSnackbar(
                            fieldsContainer,
                            getString(
                                R.string.common_greater_than_current_time,
                                resources.getString(
                                    R.string.common_reminder_number,
                                    i + 1
                                )
                            ), Snackbar.LENGTH_LONG
                        )
                        highlightReminderError(i)
                        return false
                    }
                    if (reminderTimeMillis > startTimeMillis) {
                        AppUtils.showSnackbar(
                            fieldsContainer,
                            getString(
                                R.string.common_less_than_start_time,
                                resources.getString(
                                    R.string.common_reminder_number,
                                    i + 1
                                )
                            ), Snackbar.LENGTH_LONG
                        )
                        highlightReminderError(i)
                        return false
                    }
                    resetReminderColor(i)
                }
            } else if (field.isFilterable) {
                remindView.findViewById<TextInputLayout>(R.id.text_input_layout)
                    .setErrorEnabled(true)
            }
        }
        val durationView: View? = fieldsContainer.findViewWithTag("duration")
        if (durationView != null) {
            val hoursValue: TextView = durationView.findViewById<TextView>(R.id.hours_value)
            val minutesValue: TextView = durationView.findViewById<TextView>(R.id.minutes_value)
            val inputLayoutDuration: TextInputLayout =
                durationView.findViewById<TextInputLayout>(R.id.text_input_layout)
            if (hoursValue.getText().length > 0 && hoursValue.getText()
                    .toString().toInt() > 23
            ) {
                inputLayoutDuration.visibility = View.VISIBLE
                TicketUiUtils.showInputError(
                    inputLayoutDuration, inputLayoutDuration.getContext().getString(
                        R.string.valid_duration_range_error_text,
                        hoursValue.getContext().getString(R.string.common_hour)
                    ), false
                )
                return false
            }
            if (minutesValue.getText().length > 0 && minutesValue.getText()
                    .toString().toInt() > 59
            ) {
                inputLayoutDuration.visibility = View.VISIBLE
                TicketUiUtils.showInputError(
                    inputLayoutDuration, inputLayoutDuration.getContext().getString(
                        R.string.valid_duration_range_error_text,
                        hoursValue.getContext().getString(R.string.common_minute)
                    ), false
                )
                return false
            }
            if (hoursValue.getText() == null || hoursValue.getText().length == 0) {
                if (minutesValue.getText() == null || minutesValue.getText().length == 0) {
                    inputLayoutDuration.visibility = View.VISIBLE
                } else {
                    inputLayoutDuration.visibility = View.GONE
                    inputLayoutDuration.error = null
                }
            } else {
                inputLayoutDuration.visibility = View.GONE
                inputLayoutDuration.error = null
            }
        }
        if (ticketEditMode.not()) {
            validateLayout(presenter.selectedItem)
        }
        return super.validateForm()
    }

    /**
     * Only the reminder and duration fields are written here; for any other field recordData is
     * returned unchanged. Reminders go in as a JSONArray and duration as whole seconds, 0 when
     * both boxes are empty, unlike getFieldValue which turns 0 into null.
     */
    override fun collectFieldValue(
        fieldValueView: View,
        field: Field,
        recordData: JSONObject
    ): JSONObject {
        if (field.apiName == "remindMe") {
            recordData.put("remindMe", remindersJson)
            return recordData
        }
        if (field.apiName == "duration") {
            recordData.put("duration", getDurationSeconds(fieldValueView))
        }
        return recordData
    }

    /**
     * Called by the date-time picker. The field is found through selectedFieldTag, which the
     * start-time click handler put on the view; the view's tag is then set back to the field's
     * apiName so later lookups by name find it again.
     */
    override fun onDateSelected(date: String?) {
        val view: View? = fieldsContainer.findViewWithTag(selectedFieldTag)
        if (view != null && view is TextView) {
            val field = view.getTag(R.id.field) as Field
            view.setTag(field.apiName)
            view.setText(date)
            view.setContentDescription(date ?: getString(R.string.talkback_empty_field))
            // For the start time the status checks of validateLayout run here too, only to show an
            // error. With a null status the Kotlin nullable equals returns false, so no error
            // appears.
            if (field.apiName == "startTime") {
                val properties = presenter.selectedItem.properties
                var statusStr: String? = null
                if (properties != null) {
                    statusStr = properties[fieldsContainer
                        .findViewWithTag<TextView>("status").getText().toString()] as String?
                }
                if (DateTimeUtil.isBeforeNow(
                        DateTimeUtil.convertDate(
                            date, "dd MMM yyyy, hh:mm a",
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                        )
                    )
                    && statusStr
                        .equals("Open")
                ) {
                    TicketUiUtils.showInputError(
                        view.getParent() as TextInputLayout,
                        getString(
                            R.string.common_greater_than_current_time,
                            getString(R.string.common_start_time)
                        ), false
                    )
                } else if (DateTimeUtil.isBeforeNow(
                        DateTimeUtil.convertDate(
                            date, "dd MMM yyyy, hh:mm a",
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                        )
                    )
                        .not()
                    && statusStr.equals("Completed")
                ) {
                    TicketUiUtils.showInputError(
                        view.getParent() as TextInputLayout,
                        String.format(
                            getString(R.string.common_lesser_than_current_time),
                            getString(R.string.common_start_time)
                        ), false
                    )
                }
            }
            // Re-applying visibility rules for this field lets any rule that depends on the chosen
            // date update at once.
            TicketUiUtils.focusAndShowKeyboard(view)
            applyVisibilityRules(field.apiName)
        }
    }

    /**
     * The duration, owner, reminder and contact fields return before the base binding. The owner
     * view gets a custom spoken click label and the contact name view an action label, while
     * duration and reminders have their own views, so the base binding is skipped for all four.
     */
    override fun bindFieldItem(fieldItem: ViewGroup, field: Field) {
        val fieldName: View = fieldItem.findViewById<View>(R.id.field_name)
        val valueView: View = fieldItem.findViewById<View>(R.id.input_field)
        when (field.apiName) {
            "duration" -> {
                return
            }

            "ownerId" -> {
                ViewCompat.replaceAccessibilityAction(
                    valueView, AccessibilityActionCompat.ACTION_CLICK,
                    getString(
                        R.string.talkback_change_ownership,
                        getString(R.string.common_event)
                    ), null
                )
                return
            }

            "remindMe" -> {
                return
            }

            "contactId" -> {
                setActionLabel(
                    fieldName as VTextView, valueView,
                    R.string.talkback_change
                )
                return
            }
        }
        super.bindFieldItem(fieldItem, field)
    }

    /**
     * Starts from the default field view and, depending on apiName, either adds click handlers to
     * it or returns a purpose-built view instead; field must not be null. Pickers opened here
     * report back through onActivityResult, or through lookupLauncher for tickets.
     */
    override fun createFieldView(field: Field?, layout: RecordLayout): View? {
        val entryItem: View = createDefaultFieldView(field, layout)
        val valueView = entryItem.findViewById<TextView>(R.id.input_field)
        field!!
        when (field.apiName) {
            "startTime" -> {
                valueView?.setOnClickListener { v ->
                    TicketUiUtils.focusAndShowKeyboard(valueView)
                    val currentValue: String? = valueView.getText()?.toString()
                    val statusText = fieldsContainer.findViewWithTag<TextView>("status").getText()
                    val properties = presenter.selectedItem.properties
                    // completed events may only start in the past, open ones only in the future
                    val picker = if (properties != null && properties[statusText.toString()] as String? == "Completed") {
                        DateTimePickerDialog.newInstance(
                            true, currentValue, "dd MMM yyyy, hh:mm a", "dd MMM yyyy, hh:mm a",
                            false, -1L, System.currentTimeMillis()
                        )
                    } else {
                        DateTimePickerDialog.newInstance(
                            true, currentValue, "dd MMM yyyy, hh:mm a", "dd MMM yyyy, hh:mm a",
                            false, System.currentTimeMillis(), -1L
                        )
                    }
                    // The clicked view's tag is replaced with selectedFieldTag so onDateSelected
                    // can find it; onDateSelected restores the apiName tag afterwards.
                    v.setTag(selectedFieldTag)
                    // Request code 4 with this fragment as target; the choice comes back through
                    // the DateTimeListener callback onDateSelected.
                    picker.setTargetFragment(this, 4)
                    picker.show(parentFragmentManager, "DATETIMEPICKER")
                }
            }

            "duration" -> {
                // Duration gets its own inflated hours-and-minutes view instead of the default
                // entry, tagged with the apiName so validation, getFieldValue and disableField can
                // find it. The 23-hour and 59-minute limits are checked later in validation, not
                // by the input filters set here.
                val inflater =
                    requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val durationView: View =
                    inflater.inflate(R.layout.duration_field_layout, null)
                durationView.setTag(field.apiName)
                val hoursValue = durationView.findViewById<EditText>(R.id.hours_value)
                val minutesValue = durationView.findViewById<EditText>(R.id.minutes_value)
                TicketUiUtils.addInputFilter(hoursValue, IntRangeInputFilter(0, 99))
                TicketUiUtils.addInputFilter(minutesValue, IntRangeInputFilter(0, 99))
                // One focus listener serves both boxes, built with an empty ref, this fragment and
                // the duration field.
                val focusChangeListener: FieldFocusListener =
                    FieldFocusListener(Ref.ObjectRef<View?>(), this, field)
                hoursValue.setOnFocusChangeListener(focusChangeListener)
                minutesValue.setOnFocusChangeListener(focusChangeListener)
                // The IME next action on hours moves focus to minutes and consumes the event; any
                // other action returns false so the default handling runs.
                hoursValue.setOnEditorActionListener(TextView.OnEditorActionListener setOnEditorActionListener@{ v, actionId, event ->
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        minutesValue.requestFocus()
                        return@setOnEditorActionListener true
                    }
                    false
                })
                return durationView
            }

            "subject" -> {
                // The default view for subject must be a TextInputLayout holding an edit text; it
                // is limited to a single line.
                val inputView = entryItem as TextInputLayout
                val editText = inputView.editText
                editText!!.setSingleLine()
                return inputView
            }

            "ownerId" -> {
                // Owner uses the agent layout. Its inner text views are tagged agentName and
                // teamId, the team line starts hidden, and both are styled like lookup values.
                val inflater =
                    requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val agentView: View =
                    inflater.inflate(R.layout.ticket_add_agent_layout, null)
                agentView.setTag(field)
                val welcomeTextView =
                    agentView.findViewById<TextView>(R.id.assign_to_field)
                welcomeTextView.setTag("agentName")
                welcomeTextView.setTextSize(15f)
                welcomeTextView.setTextColor(
                    ContextCompat.getColor(
                        welcomeTextView.getContext(),
                        R.color.form_lookup_value
                    )
                )
                val textView = agentView.findViewById<TextView>(R.id.assign_to_team)
                textView.setTag("teamId")
                textView.setTextSize(15f)
                textView.setTextColor(
                    ContextCompat.getColor(
                        textView.getContext(),
                        R.color.form_lookup_value
                    )
                )
                textView.setAllCaps(false)
                textView.setVisibility(View.GONE)
                // Tapping opens the agent picker with request code 16. Traced through both checks,
                // ACCOUNTID is added only when the accountId argument is non-zero, and
                // IsAccountNameAvailable is false in every case where arguments exist;
                // requireArguments throws when there are none.
                agentView.setOnClickListener { v ->
                    TicketUiUtils.focusAndShowKeyboard(v)
                    val bundle = Bundle()
                    if (arguments == null || arguments!!.getLong(
                            "accountId",
                            0L
                        ) != 0L
                    ) {
                        bundle.putString(
                            "ACCOUNTID",
                            arguments?.getLong("accountId").toString()
                        )
                    }
                    if (!requireArguments().containsKey("accountId")) {
                        if (arguments != null && arguments!!.getLong(
                                "accountId",
                                0L
                            ) == 0L
                        ) {
                            bundle.putBoolean("IsAccountNameAvailable", false)
                        }
                    } else {
                        bundle.putBoolean("IsAccountNameAvailable", false)
                    }
                    openAgentPicker(field, bundle, 16)
                }
                return agentView
            }

            "departmentId" -> {
                // Department shows the name held in record.email. The container is tagged with the
                // Field, while the text view takes the apiName tag and the input_field id so
                // generic lookups treat it as the value view.
                val departmentView: View =
                    View.inflate(getContext(), R.layout.ticket_add_department, null)
                departmentView.setTag(field)
                val department_div: VTextView =
                    departmentView.findViewById<VTextView>(R.id.department_name)
                department_div.setBackgroundColor(Color.TRANSPARENT)
                department_div.setTextColor(resources.getColor(R.color.form_lookup_value))
                department_div.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
                department_div.setAllCaps(false)
                department_div.setText(presenter.record.email)
                departmentView.setLayoutParams(
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                )
                department_div.setTag(field.apiName)
                department_div.setId(R.id.input_field)
                val castView: TextInputLayout =
                    departmentView.findViewById<TextInputLayout>(R.id.text_input_layout)
                castView.setError(null)
                // Department is fixed when editing or when the form was opened from
                // entityBasedListing; disabling the container also stops its click listener from
                // firing on touch.
                if (isEditMode || requireArguments().getString("from") == "entityBasedListing") {
                    department_div.setTextColor(
                        ContextCompat.getColor(
                            requireContext(), R.color.form_disabled_text_color
                        )
                    )
                    department_div.setEnabled(false)
                    departmentView.setEnabled(false)
                }
                // The lookup receives record.orgId as the portal, record.createdTime as both the
                // current department and the lookupValue, and record.modifiedTime as caseid. Its
                // result arrives as request 19, which only asks for confirmation before anything
                // changes.
                departmentView.setOnClickListener { v ->
                    TicketUiUtils.focusAndShowKeyboard(v)
                    val eventAddEditPresenter: EventAddEditPresenter = presenter
                    val departmentIntent: Intent =
                        Intent(getContext(), SingleSelectionLookupActivity::class.java)
                    departmentIntent.putExtra(
                        "portalid",
                        eventAddEditPresenter.record.orgId.toString()
                    )
                    departmentIntent.putExtra(
                        "departmentid",
                        eventAddEditPresenter.record.createdTime.toString()
                    )
                    departmentIntent.putExtra(
                        "caseid",
                        eventAddEditPresenter.record.modifiedTime.toString()
                    )
                    departmentIntent.putExtra("lookup_Field_Id", field.id.toString())
                    departmentIntent.putExtra("lookupName", field.apiName)
                    departmentIntent.putExtra(
                        "lookupValue",
                        eventAddEditPresenter.record.createdTime
                    )
                    departmentIntent.putExtra("showUserEnabledDepartment", true)
                    startActivityForResult(departmentIntent, 19)
                    requireActivity().overridePendingTransition(
                        R.anim.left_to_right_enter,
                        R.anim.left_to_right_exit
                    )
                }
                return departmentView
            }

            "remindMe" -> {
                val inflater =
                    requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val remindView: View =
                    inflater.inflate(R.layout.field_reminder_layout, null)
                // The tag is the hash of the layout id plus remindMe, the same value
                // onLayoutLoaded gives the synthetic remindMe field as its id. onItemSelected and
                // disableCompletedFields rebuild this hash to find the container, so their prefix
                // must produce the same string.
                remindView.setTag("${layout.id}remindMe".hashCode().toLong())
                // Only the first slot is visible until bindReminders decides how many to show.
                remindView.findViewById<View>(R.id.reminder_1).setVisibility(View.VISIBLE)
                remindView.findViewById<View>(R.id.reminder_2).setVisibility(View.GONE)
                remindView.findViewById<View>(R.id.reminder_3).setVisibility(View.GONE)
                remindView.findViewById<View>(R.id.divider1).setVisibility(View.GONE)
                remindView.findViewById<View>(R.id.divider2).setVisibility(View.GONE)
                // In add mode reminders are bound now, with null or empty turned into an empty
                // array so the first slot shows the set-reminder prompt; in edit mode
                // bindFieldValue binds them from the record.
                if (!isEditMode) {
                    val jsonArray = reminders
                    reminders =
                        if (jsonArray != null && jsonArray.length() != 0) jsonArray else JSONArray()
                    bindReminders(remindView, reminders)
                }
                return remindView
            }

            "reminder" -> {
                // The layout's own reminder field gets no view; onLayoutLoaded places a remindMe
                // field right after it, and that field carries the reminder UI.
                return null
            }

            "contactId" -> {
                // Contact lookup with request code 17 for the contacts module, allowing new
                // contacts to be added. The account extras follow the same rules as the owner
                // picker: ACCOUNTID only for a non-zero accountId argument, IsAccountNameAvailable
                // false whenever arguments exist.
                valueView?.setOnClickListener { v ->
                    TicketUiUtils.focusAndShowKeyboard(v)
                    val eventAddEditPresenter: EventAddEditPresenter = presenter
                    val socialIntent: Intent =
                        Intent(
                            getContext(), LookUpActivityNew::class.java
                        )
                    socialIntent.putExtra(
                        "portalid",
                        eventAddEditPresenter.record.orgId.toString()
                    )
                    socialIntent.putExtra(
                        "departmentid",
                        eventAddEditPresenter.record.createdTime.toString()
                    )
                    socialIntent.putExtra("lookup_Field_Id", field.id.toString())
                    if (arguments == null || arguments!!.getLong(
                            "accountId",
                            0L
                        ) != 0L
                    ) socialIntent.putExtra(
                        "ACCOUNTID",
                        arguments?.getLong("accountId").toString()
                    )
                    if (!requireArguments().containsKey("accountId")) {
                        if (arguments != null && arguments!!.getLong(
                                "accountId",
                                0L
                            ) == 0L
                        ) socialIntent.putExtra("IsAccountNameAvailable", false)
                    } else {
                        socialIntent.putExtra("IsAccountNameAvailable", false)
                    }
                    socialIntent.putExtra("moduleType", Module.CONTACTS)
                    socialIntent.putExtra("enableAddEntity", true)
                    startActivityForResult(socialIntent, 17)
                    requireActivity().overridePendingTransition(
                        R.anim.left_to_right_enter,
                        R.anim.left_to_right_exit
                    )
                }
                // A contactId argument preselects the contact: its id goes on the lookupid tag and
                // contactName becomes the text.
                if (requireArguments().containsKey("contactId")) {
                    valueView?.setTag(
                        R.id.lookupid,
                        requireArguments().getLong("contactId")
                    )
                    valueView?.setText(requireArguments().getString("contactName"))
                }
            }

            "ticketId" -> {
                // Ticket lookup goes through lookupLauncher rather than onActivityResult, passing
                // the tickets module and the activity type Events.
                valueView?.setOnClickListener { v ->
                    TicketUiUtils.focusAndShowKeyboard(v)
                    val eventAddEditPresenter: EventAddEditPresenter = presenter
                    val caseIntent: Intent =
                        Intent(
                            getContext(), LookUpActivityNew::class.java
                        )
                    caseIntent.putExtra("portalid", eventAddEditPresenter.record.orgId.toString())
                    caseIntent.putExtra(
                        "departmentid",
                        eventAddEditPresenter.record.createdTime.toString()
                    )
                    caseIntent.putExtra("lookup_Field_Id", field.id.toString())
                    caseIntent.putExtra("moduleType", Module.TICKETS)
                    caseIntent.putExtra("enableAddEntity", true)
                    caseIntent.putExtra("activityTypeName", "Events")
                    lookupLauncher.launch(caseIntent)
                    requireActivity().overridePendingTransition(
                        R.anim.left_to_right_enter, R.anim.left_to_right_exit
                    )
                }
                // An entityId argument with a subject preselects the ticket. When opened from
                // entityBasedListing the ticket is shown greyed and disabled; otherwise it stays
                // editable in the normal value colour. A zero id or an empty subject leaves the
                // field empty.
                val caseId = requireArguments().getLong("entityId")
                val subject = requireArguments().getString("subject")
                if (caseId != 0L && isNotEmpty(subject)) {
                    valueView?.setTag(R.id.lookupid, caseId)
                    valueView?.setText(subject)
                    valueView?.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            if (requireArguments()
                                    .getString("from") == "entityBasedListing"
                            ) R.color.form_disabled_text_color else R.color.form_value_color
                        )
                    )
                    valueView?.setEnabled(requireArguments().getString("from") != "entityBasedListing")
                }
            }
        }
        // Fields without a custom view, and the start-time, contact and ticket fields that only
        // gained handlers, use the default entry.
        return entryItem
    }

    /**
     * Binds only the reminder and duration keys; other keys are not bound by this override.
     * Reminders come from the record's remindMe array, and a missing array leaves the slots
     * untouched because bindReminders returns on null.
     */
    override fun bindFieldValue(
        fieldView: View,
        field: Field,
        recordData: JSONObject?,
        key: String
    ) {
        if (key == "remindMe") {
            bindReminders(fieldView, recordData?.optJSONArray("remindMe"))
            return
        }
        if (key == "duration") {
            val duration: Int = recordData?.optInt("duration", 0) ?: 0
            val hoursValue = fieldView.findViewById<EditText>(R.id.hours_value)
            val minutesValue = fieldView.findViewById<EditText>(R.id.minutes_value)
            // Seconds become whole minutes, then hours and leftover minutes, each padded to two
            // digits. For 5400 seconds: 90 minutes, so 1 hour and 30 minutes, shown as 01 and 30.
            // Seconds below a full minute are dropped, and a duration of 0 shows the hint texts
            // instead.
            if (duration != 0) {
                val min: Int = duration / 60
                val calculatedMin: Int = min % 60
                val hr: Int = min / 60
                hoursValue.setText(if ((hr / 10) == 0) "0$hr" else hr.toString())
                minutesValue.setText(if ((calculatedMin / 10) == 0) "0$calculatedMin" else calculatedMin.toString())
            } else {
                hoursValue.setHint(getString(R.string.hours_representation))
                minutesValue.setHint(getString(R.string.minutes_representation))
            }
        }
    }

    /**
     * Ticket lookups are stored as an id under the field key and the display text under the id
     * itself, as onEventLoaded writes them; for ticketId 42 the text is read from key 42. Other
     * lookups use the base binding. Any exception is caught, so a failure ends binding without
     * reaching the caller.
     */
    override fun bindLookupField(
        fieldView: View, field: Field?,
        recordData: JSONObject, key: String
    ) {
        try {
            if (field != null && "ticketId" == field.apiName) {
                var lookupId: String? = null
                if (recordData.isNull(key).not()) {
                    val id = recordData.optString(key)
                    if (isNotEmpty(id)) lookupId = id
                }
                val valueView = fieldView.findViewById<TextView>(R.id.input_field)
                valueView?.setTag(R.id.lookupid, lookupId)
                var lookupValue: String? = null
                if (lookupId != null && recordData.isNull(lookupId).not()) {
                    val value = recordData.optString(lookupId)
                    if (isNotEmpty(value)) lookupValue = value
                }
                // Text is written when there is no id, which clears the field, or when a display
                // value was found; an id without a stored value leaves the current text.
                if (lookupId == null || lookupValue != null) {
                    valueView?.setText(lookupValue)
                }
                refreshLookupField("ticketId")
            } else {
                super.bindLookupField(fieldView, field, recordData, key)
            }
            // Clear-button visibility is posted to run later, after the lookup fields have their
            // tags.
            TaskExecutor.post {
                showClearButtons("contactId", "ticketId")
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Returns string values for the custom fields and defers the rest to the base. Duration is
     * total seconds or null when 0, so 1 hour 30 minutes gives 5400. Owner prefers the agent id
     * tag and falls back to the team id tag. Department comes from record.createdTime, and
     * reminders are their JSON text or an empty string when none are set.
     */
    override fun getFieldValue(
        fieldValueView: View,
        field: Field,
        applyRoundingOption: Boolean
    ): String? {
        when (field.apiName) {
            "duration" -> {
                val seconds: Int = getDurationSeconds(fieldValueView)
                return if (seconds != 0) seconds.toString() else null
            }

            "ownerId" -> {
                val view = fieldsContainer.findViewWithTag<View>(field.apiName)
                var ownerId = view.getTag(R.id.agentlist_agent_id)
                if (ownerId == null) {
                    ownerId = view.getTag(R.id.team_id)
                }
                return ownerId?.toString()
            }

            "departmentId" -> {
                return presenter.record.createdTime.toString()
            }

            "remindMe" -> {
                val reminderJSONArray = remindersJson
                return if (reminderJSONArray.length() == 0) "" else reminderJSONArray
                    .toString()
            }
        }
        return super.getFieldValue(fieldValueView, field, applyRoundingOption)
    }

    override fun onConditionChanged(fieldName: String, isConditionSatisfied: Boolean) {
        super.onConditionChanged(fieldName, isConditionSatisfied)
        // Restricted mode also calls hideFieldIfOptional after each condition change.
        if (ticketEditMode.not()) hideFieldIfOptional(fieldName)
    }

    override fun onFinalResponse(isFinalResponse: Boolean) {
        super.onFinalResponse(isFinalResponse)
        // Only the final response in restricted mode refreshes section visibility.
        if (ticketEditMode.not() && isFinalResponse) {
            updateSectionVisibility()
        }
    }

    /**
     * Empty override, so the base onFieldChanged is not called for this form.
     */
    override fun onFieldChanged(field: Field) {
    }

    /**
     * Empty override, so the base trackSubmit is not called.
     */
    override fun trackSubmit(isUpdate: Boolean) {
    }

    /**
     * Ignored once the fragment is detached. A permission-denied code shows a long toast naming
     * events; every other error, including a null response, shows the generic message.
     */
    fun showError(errorResponse: ErrorResult?, isUpdate: Boolean) {
        if (!isAdded) return
        if (errorResponse?.errorCode == ErrorCode.PERMISSION_DENIED) {
            val permissionMsg = getString(R.string.activity_unauthorized, getString(R.string.common_event))
            AttachmentUtils.showToastWithDuration(permissionMsg, Toast.LENGTH_LONG)
        } else {
            AttachmentUtils.showToast(getString(R.string.conversation_some_error))
        }
    }

    /**
     * Ignored once detached. Shows an added or updated toast, then returns RESULT_OK with a
     * refresh flag and, when details exist, the saved event as a record. A newly created event
     * opened with a fieldLookupProp argument also returns its id, subject, the lookup's field id
     * and the prop itself under the lookup keys, and the activity finishes with its transition.
     */
    fun onEventSaved(isUpdate: Boolean, details: EventBaseModel?) {
        if (!isAdded) return
        hideProgress(false)
        val message = if (isUpdate) {
            getString(
                R.string.activity_updated_alert,
                getString(R.string.common_event).lowercase(Locale.ROOT)
            )
        } else {
            getString(
                R.string.activity_added_alert,
                getString(R.string.common_event).lowercase(Locale.ROOT)
            )
        }
        AttachmentUtils.showToast(message)
        if (activity != null) {
            val resultIntent = Intent()
            resultIntent.putExtra("refresh", true)
            if (details != null) {
                resultIntent.putExtra("activity", details.toEventModel().toRecord())
            }
            if (!isUpdate && details != null) {
                val lookup3: LookupProp? = arguments?.getParcelable("fieldLookupProp")
                if (lookup3 != null) {
                    resultIntent.putExtra("lookupId", details.eventId.toString())
                    resultIntent.putExtra("lookupValue", details.subject)
                    resultIntent.putExtra("lookup_Field_Id", lookup3.fieldId)
                    resultIntent.putExtra("fieldLookupProp", lookup3)
                }
            }
            requireActivity().setResult(Activity.RESULT_OK, resultIntent)
            ActivityCompat.finishAfterTransition(requireActivity())
        }
    }

    /**
     * Converts the hours and minutes boxes to seconds, treating an empty box as 0. For 02 and 15:
     * 2 × 3600 + 15 × 60 = 8100; for empty hours and 45 minutes: 2700; both empty give 0.
     */
    private fun getDurationSeconds(fieldValueView: View): Int {
        val hoursStr: String = (fieldValueView.findViewById<View>(
            R.id.hours_value
        ) as EditText).getText().toString()
        val minutesStr: String = (fieldValueView
            .findViewById<View>(R.id.minutes_value) as EditText).getText().toString()
        if (hoursStr.length > 0 && minutesStr.length > 0) {
            return hoursStr.toInt() * 3600 + minutesStr.toInt() * 60
        } else if (hoursStr.length > 0 && minutesStr.length == 0) {
            return hoursStr.toInt() * 3600
        } else if (hoursStr.length == 0 && minutesStr.length > 0) {
            return minutesStr.toInt() * 60
        }
        return 0
    }

    /**
     * Rebuilds the reminder list from the three slots in order. bindReminderView tags each filled
     * slot's time layout with its reminder JSON and clears the tag on empty slots, so only filled
     * slots are added; a missing reminder container gives an empty array. Each entry is parsed
     * again from the tag's text.
     */
    private val remindersJson: JSONArray
        get() {
            val reminderView: View? = fieldsContainer.findViewWithTag("remindMe")
            val reminders = JSONArray()
            if (reminderView == null) return reminders
            val reminder1: View? = reminderView.findViewById(R.id.reminder_1)
            if (reminder1 != null) {
                val timeLayout1: LinearLayout = reminder1
                    .findViewById<LinearLayout>(R.id.reminder_time_layout)
                if (timeLayout1.getTag() != null) {
                    reminders.put(JSONObject(timeLayout1.getTag().toString()))
                }
            }
            val reminder2: View? = reminderView.findViewById(R.id.reminder_2)
            if (reminder2 != null) {
                val timeLayout2: LinearLayout = reminder2
                    .findViewById<LinearLayout>(R.id.reminder_time_layout)
                if (timeLayout2.getTag() != null) {
                    reminders.put(JSONObject(timeLayout2.getTag().toString()))
                }
            }
            val reminder3: View? = reminderView.findViewById(R.id.reminder_3)
            if (reminder3 != null) {
                val timeLayout3: LinearLayout = reminder3
                    .findViewById<LinearLayout>(R.id.reminder_time_layout)
                if (timeLayout3.getTag() != null) {
                    reminders.put(JSONObject(timeLayout3.getTag().toString()))
                }
            }
            return reminders
        }

    /**
     * A RELATIVE reminder fires relativeReminderInMin minutes before the start: the calendar is
     * set to the start and the minutes subtracted, so a start at 10:00 with 30 minutes gives
     * 09:30. Any other type uses its absolute reminderTime.
     */
    private fun getReminderTimeMillis(startTimeMillis: Long, reminder: JSONObject): Long {
        if (reminder.optString("reminderType") == "RELATIVE") {
            val calendar: Calendar = Calendar.getInstance()
            calendar.setTimeInMillis(startTimeMillis)
            calendar.add(
                Calendar.MINUTE,
                reminder.optInt("relativeReminderInMin") * -1
            )
            return calendar.getTimeInMillis()
        }
        return DateTimeUtil.parseIsoMillis(reminder.optString("reminderTime"))
    }

    /**
     * Same resolution as getReminderTimeMillis but as an ISO string, used only for duplicate
     * detection. The comparison is textual, so an absolute reminderTime matches a relative one
     * only if both are formatted identically.
     */
    private fun getReminderTimeString(startTimeStr: String, reminder: JSONObject): String {
        if (reminder.optString("reminderType") == "RELATIVE") {
            val calendar: Calendar = Calendar.getInstance()
            calendar.setTimeInMillis(DateTimeUtil.parseIsoMillis(startTimeStr))
            calendar.add(
                Calendar.MINUTE,
                reminder.optInt("relativeReminderInMin") * -1
            )
            return DateTimeUtil.formatMillis(
                calendar.getTimeInMillis(),
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
            )
        }
        return reminder.optString("reminderTime")
    }

    /**
     * Builds the one-line summary for a reminder slot. Known alert codes map to labels and unknown
     * ones are skipped; one, two or three labels are joined as A, A and B, or A, B and C, and any
     * other count gives an empty summary. For POPUP and EMAIL the summary reads the popup and
     * email labels joined by and.
     */
    private fun buildReminderSummary(
        reminderType: String, reminderTimeMin: Int,
        reminderTime: String, alerts: JSONArray
    ): String {
        val alertStrings = ArrayList<String>()
        val alertCount = alerts.length() - 1
        if (alertCount >= 0) {
            for (i in 0..alertCount) {
                val alertName: String? = alerts.optString(i)
                when (alertName) {
                    "POPUP" -> {
                        alertStrings.add(getString(R.string.reminder_alert_medium_popup))
                    }

                    "EMAIL" -> {
                        alertStrings.add(getString(R.string.common_email))
                    }

                    "SMS" -> {
                        alertStrings.add(getString(R.string.reminder_alert_medium_sms))
                    }
                }
                if (i == alertCount) break
            }
        }
        val alertSummary: String
        when (alertStrings.size) {
            1 -> alertSummary = alertStrings.get(0)
            2 -> alertSummary = alertStrings.get(0) + " and " + alertStrings.get(1)
            3 -> alertSummary = alertStrings.get(0) + ", " + alertStrings
                .get(1) + " and " + alertStrings.get(2)
            else -> alertSummary = ""
        }
        // Relative reminders show a formatted duration; absolute ones show reminderTime converted
        // to the display pattern.
        return if (reminderType == "RELATIVE") {
            getString(
                R.string.relative_time_display_format,
                FieldUtils.formatReminderDuration(reminderTimeMin), alertSummary
            )
        } else getString(
            R.string.absolute_time_display_format,
            DateTimeUtil.convertDate(
                reminderTime,
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy, hh:mm a"
            ), alertSummary
        )
    }

    /**
     * Binds one slot at position reminderIndex. The prompt opens the editor for a new reminder,
     * the summary opens it with the current one, and delete removes it; these listeners capture
     * the index and reminder at bind time, which is why every change rebinds all slots through
     * bindReminders.
     */
    private fun bindReminderView(
        fieldView: View, reminderView: View, reminder: JSONObject?,
        reminderIndex: Int
    ) {
        reminderView.setVisibility(View.VISIBLE)
        val setReminderText = reminderView.findViewById<TextView>(R.id.set_reminder)
        val timeLayout = reminderView.findViewById<LinearLayout>(R.id.reminder_time_layout)
        val reminderTextView = reminderView.findViewById<TextView>(R.id.reminder_time)
        reminderTextView.setTextColor(ThemeHelper.themeColor)
        val deleteButton = reminderView.findViewById<ImageView>(R.id.delete_reminder)
        setReminderText.setOnClickListener { v ->
            TicketUiUtils.focusAndShowKeyboard(fieldView)
            openReminderEditor(
                reminderIndex, null
            )
        }
        reminderTextView.setOnClickListener { v ->
            TicketUiUtils.focusAndShowKeyboard(fieldView)
            openReminderEditor(reminderIndex, reminder)
        }
        deleteButton.setOnClickListener { v ->
            TicketUiUtils.focusAndShowKeyboard(fieldView)
            removeReminder(reminderIndex)
        }
        // A filled slot hides the prompt and stores its reminder JSON on the time layout, where
        // remindersJson reads it back. getJSONArray throws if the reminder has no alertType array.
        if (reminder != null) {
            setReminderText.setVisibility(View.GONE)
            timeLayout.visibility = View.VISIBLE
            timeLayout.setTag(reminder)
            val reminderType = reminder.optString("reminderType")
            val reminderTimeMin = reminder.optInt("relativeReminderInMin")
            val reminderTime = reminder.optString("reminderTime")
            val alerts = reminder.getJSONArray("alertType")
            val summary: String = buildReminderSummary(
                reminderType, reminderTimeMin,
                reminderTime, alerts
            )
            reminderTextView.setText(summary)
            reminderTextView.setContentDescription(
                getString(
                    R.string.talkback_reminder_set, reminderIndex + 1,
                    summary
                )
            )
            return
        }
        // An empty slot clears the tag so remindersJson skips it, and shows the set-reminder
        // prompt.
        timeLayout.setTag(null)
        setReminderText.setVisibility(View.VISIBLE)
        timeLayout.visibility = View.GONE
    }

    /**
     * Lays out the three slots for up to three reminders; a null list changes nothing. Spoken
     * labels for edit and delete are numbered 1 to 3. With n reminders the first n slots are
     * filled and the next shows the prompt: for 1, slot 1 is filled, slot 2 prompts and slot 3 is
     * hidden; with 3 there is no prompt. Any other length matches no branch and leaves the slots
     * as they were.
     */
    private fun bindReminders(fieldView: View, reminders: JSONArray?) {
        if (reminders == null) return
        val reminder1: View = fieldView.findViewById(R.id.reminder_1)
        ViewCompat.replaceAccessibilityAction(
            reminder1.findViewById<View>(R.id.reminder_time),
            AccessibilityActionCompat.ACTION_CLICK, getString(R.string.talkback_edit_reminder, 1), null
        )
        val reminder2: View = fieldView.findViewById(R.id.reminder_2)
        ViewCompat.replaceAccessibilityAction(
            reminder2.findViewById<View>(R.id.reminder_time),
            AccessibilityActionCompat.ACTION_CLICK, getString(R.string.talkback_edit_reminder, 2), null
        )
        val reminder3: View = fieldView.findViewById(R.id.reminder_3)
        ViewCompat.replaceAccessibilityAction(
            reminder3.findViewById<View>(R.id.reminder_time),
            AccessibilityActionCompat.ACTION_CLICK, getString(R.string.talkback_edit_reminder, 3), null
        )
        val divider1 = fieldView.findViewById<View>(R.id.divider1)
        val divider2 = fieldView.findViewById<View>(R.id.divider2)
        ViewCompat.replaceAccessibilityAction(
            reminder1.findViewById<View>(R.id.delete_reminder),
            AccessibilityActionCompat.ACTION_CLICK, getString(R.string.talkback_delete_reminder, 1), null
        )
        ViewCompat.replaceAccessibilityAction(
            reminder2.findViewById<View>(R.id.delete_reminder),
            AccessibilityActionCompat.ACTION_CLICK, getString(R.string.talkback_delete_reminder, 2), null
        )
        ViewCompat.replaceAccessibilityAction(
            reminder3.findViewById<View>(R.id.delete_reminder),
            AccessibilityActionCompat.ACTION_CLICK, getString(R.string.talkback_delete_reminder, 3), null
        )
        when (reminders.length()) {
            0 -> {
                bindReminderView(fieldView, reminder1, null, 0)
                divider1.setVisibility(View.GONE)
                reminder2.setVisibility(View.GONE)
                reminder3.setVisibility(View.GONE)
            }

            1 -> {
                bindReminderView(fieldView, reminder1, reminders.optJSONObject(0), 0)
                divider1.setVisibility(View.VISIBLE)
                bindReminderView(fieldView, reminder2, null, 1)
                reminder3.setVisibility(View.GONE)
            }

            2 -> {
                bindReminderView(fieldView, reminder1, reminders.optJSONObject(0), 0)
                divider1.setVisibility(View.VISIBLE)
                bindReminderView(fieldView, reminder2, reminders.optJSONObject(1), 1)
                divider2.setVisibility(View.VISIBLE)
                bindReminderView(fieldView, reminder3, null, 2)
            }

            3 -> {
                bindReminderView(fieldView, reminder1, reminders.optJSONObject(0), 0)
                divider1.setVisibility(View.VISIBLE)
                bindReminderView(fieldView, reminder2, reminders.optJSONObject(1), 1)
                divider2.setVisibility(View.VISIBLE)
                bindReminderView(fieldView, reminder3, reminders.optJSONObject(2), 2)
            }
        }
    }

    /**
     * JSONArray.remove shifts later entries down, so removing index 0 of two reminders leaves the
     * second at index 0; rebinding moves it to slot 1 and refreshes the captured indexes.
     */
    fun removeReminder(index: Int) {
        reminders?.remove(index)
        val reminderView: View = fieldsContainer.findViewWithTag("remindMe")
        bindReminders(reminderView, reminders)
    }

    /**
     * Opens the reminder editor with request code 18, passing the slot index and the reminder as
     * JSON text. A new reminder starts as RELATIVE, one minute before the start, with a popup
     * alert, and newReminder tells the editor which case it is.
     */
    private fun openReminderEditor(reminderIndex: Int, reminder: JSONObject?) {
        val intent = Intent(getContext(), ActivityReminderView::class.java)
        intent.putExtra("reminderNumber", reminderIndex)
        var finalReminder: JSONObject? = reminder
        if (reminder == null) {
            finalReminder = JSONObject()
            finalReminder.put("reminderType", "RELATIVE")
            finalReminder.put("alertType", JSONArray().put("POPUP"))
            finalReminder.put("relativeReminderInMin", 1)
        }
        intent.putExtra("newReminder", reminder == null)
        intent.putExtra("reminder", finalReminder.toString())
        startActivityForResult(intent, 18)
    }

    /**
     * Turns the slot's summary text red; indexes outside 0 to 2 are ignored. The reminder
     * container must exist.
     */
    private fun highlightReminderError(reminderIndex: Int) {
        val reminderView: View? = fieldsContainer.findViewWithTag("remindMe")
        val viewId = when (reminderIndex) {
            0 -> R.id.reminder_1
            1 -> R.id.reminder_2
            2 -> R.id.reminder_3
            else -> return
        }
        (reminderView!!.findViewById<View>(viewId).findViewById<View>(
            R.id.reminder_time
        ) as TextView).setTextColor(
            ContextCompat.getColor(
                reminderView
                    .getContext(), R.color.red_text
            )
        )
    }

    /**
     * Restores the theme colour on a slot that passed validation.
     */
    private fun resetReminderColor(reminderIndex: Int) {
        val reminderView: View? = fieldsContainer.findViewWithTag("remindMe")
        val viewId = when (reminderIndex) {
            0 -> R.id.reminder_1
            1 -> R.id.reminder_2
            2 -> R.id.reminder_3
            else -> return
        }
        (reminderView!!.findViewById<View>(viewId).findViewById<View>(
            R.id.reminder_time
        ) as TextView).setTextColor(ThemeHelper.themeColor)
    }

    /**
     * Adds a layout listener that, after each layout pass, looks for any section of the selected
     * layout whose view is visible and then adds the edit-page button, stopping at the first
     * visible section. Only restricted mode installs it, and it stays registered. Each section
     * view must exist, since its visibility is read without a null check.
     */
    private fun watchLayoutForReminders() {
        fieldsContainer.getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val sections = presenter.selectedItem.fields
                    for (section in sections) {
                        if (fieldsContainer
                                .findViewWithTag<View>(section.name).getVisibility() == View.VISIBLE
                        ) {
                            addEditPageButton()
                            return
                        }
                    }
                }
            })
    }

    /**
     * Creates a centred button with 22 dp margins, appended to the form layout under a fixed view
     * id that hideEditPageButtons also looks up. It starts transparent and animates to full
     * opacity; since the new button has not been laid out, its height and so the translation are
     * 0.
     */
    private fun addEditPageButton() {
        val margin = AppUtils.dpToPx(22f)
        val horizontalPadding = AppUtils.dpToPx(16f)
        val verticalPadding = AppUtils.dpToPx(10f)
        // the layout listener fires repeatedly, add the button only once
        if (requireView().findViewById<View>(69939) != null) {
            return
        }
        val button = MaterialButton(requireContext())
        button.setId(69939)
        button.setText(resources.getString(R.string.layout_rules_edit_page))
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(margin, margin, margin, margin)
        params.gravity = Gravity.CENTER_HORIZONTAL
        button.setLayoutParams(params)
        button.setAllCaps(false)
        button.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM))
        button.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        button.setBackgroundColor(resources.getColor(R.color.layout_rule_button))
        button.setTextColor(ThemeHelper.themeColor)
        button.setVisibility(View.VISIBLE)
        button.setAlpha(0f)
        button.animate().translationY(button.getHeight().toFloat()).alpha(1f).setListener(null)
        // Switching to full editing keeps what was typed. In add mode the form data is the current
        // field values. In edit mode it is those values merged over viewModel.extras. After
        // that the form reloads with ticketEditMode set to true.
        button.setOnClickListener { v ->
            val formData = if (!isEditMode) getRecordData(false)
            else mergeRecordData(viewModel.extras, getRecordData(false), null)
            viewModel.setData(formData)
            ticketEditMode = true
            hideEditPageButtons()
            loadRecordData()
            setToolbarTitle(getScreenTitle())
            presenter.loadData(false, true)
        }
        binding.formLayout.addView(button)
    }

    /**
     * Hides the edit-page button and the view with the second fixed id, if either exists.
     */
    private fun hideEditPageButtons() {
        val editButton: View? = requireView().findViewById(69939)
        editButton?.setVisibility(View.GONE)
        val otherButton: View? = requireView().findViewById(1119013)
        otherButton?.setVisibility(View.GONE)
    }

    /**
     * Compares the resolved times of the first three reminders pairwise: 1 with 2, 1 with 3, then
     * 2 with 3. A missing reminder becomes an empty string and never matches. The first equal pair
     * has both slots coloured red and returns true; two RELATIVE reminders of 15 minutes before
     * the same start resolve to the same string and flag slots 1 and 2.
     */
    private fun hasDuplicateReminders(startTimeStr: String, reminders: JSONArray): Boolean {
        val firstReminder = reminders.optJSONObject(0)
        val firstReminderStr: String? = if (firstReminder != null) getReminderTimeString(
            startTimeStr,
            firstReminder
        ) else ""
        val secondReminder = reminders.optJSONObject(1)
        val secondReminderStr: String? = if (secondReminder != null) getReminderTimeString(
            startTimeStr,
            secondReminder
        ) else ""
        val thirdReminder = reminders.optJSONObject(2)
        var thirdReminderStr: String? = ""
        if (thirdReminder != null) {
            thirdReminderStr = getReminderTimeString(startTimeStr, thirdReminder)
        }
        if (firstReminderStr!!.length > 0
            && secondReminderStr!!.length > 0 && firstReminderStr == secondReminderStr
        ) {
            highlightReminderError(0)
            highlightReminderError(1)
            return true
        }
        if (firstReminderStr.length > 0
            && thirdReminderStr!!.length > 0 && firstReminderStr == thirdReminderStr
        ) {
            highlightReminderError(0)
            highlightReminderError(2)
            return true
        }
        if (secondReminderStr!!.length > 0
            && thirdReminderStr!!.length > 0 && secondReminderStr == thirdReminderStr
        ) {
            highlightReminderError(2)
            highlightReminderError(1)
            return true
        }
        return false
    }

    /**
     * Stores the current form values, read with the true flag, as the snapshot in recordData.
     */
    private fun loadRecordData() {
        this.recordData = getRecordData(true)
    }

    /**
     * For each named lookup field shown as a TextView, the clear button in its grandparent is
     * visible only when the field is enabled and holds a lookup id; other views are skipped.
     */
    private fun showClearButtons(vararg fieldNames: String) {
        for (field in fieldNames) {
            val fieldView: View? = fieldsContainer.findViewWithTag(field)
            if (fieldView !is TextView) continue
            val innerLayout = fieldView.getParent()
            if (innerLayout != null) {
                val outerLayout = fieldView.getParent()
                    .parent as ViewGroup
                val clearButton: View? = outerLayout.findViewById(R.id.clear)
                clearButton?.setVisibility(
                    if (fieldView.isEnabled() && fieldView.getTag(R.id.lookupid) != null) View.VISIBLE else View.GONE
                )
            }
        }
    }

    /**
     * Hides the clear buttons of the named lookup fields regardless of their values.
     */
    private fun hideClearButtons(vararg fieldNames: String) {
        for (field in fieldNames) {
            val fieldView: View? = fieldsContainer.findViewWithTag(field)
            if (fieldView !is TextView) continue
            val innerLayout = fieldView.getParent()
            if (innerLayout != null) {
                val outerLayout = fieldView.getParent()
                    .parent as ViewGroup
                val clearButton: View? = outerLayout.findViewById(R.id.clear)
                clearButton?.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Adds a hidden clear button below each named field, in the grandparent of the field view. The
     * button is tagged with the field name, so its click finds the field again, empties its text
     * and lookup id, hides itself and re-applies visibility rules. A missing field stops the loop
     * for all later names; showClearButtons decides when the button appears.
     */
    private fun addClearButtons(vararg fieldNames: String) {
        for (field in fieldNames) {
            val fieldView: View? = fieldsContainer.findViewWithTag(field)
            if (fieldView == null || fieldView.getParent() == null) break
            val inputEditText: ViewGroup = fieldView.getParent()
                .parent as ViewGroup
            val clearView: TextView = TextView(getContext())
            clearView.setId(R.id.clear)
            clearView.setTag(field)
            clearView.setText(getString(R.string.common_clear))
            clearView.setAllCaps(true)
            clearView.setTextColor(ThemeHelper.getAccentColor())
            clearView.setGravity(Gravity.END)
            val dpUnit: Int = this.dpUnit
            clearView.setPadding(dpUnit * 16, 0, dpUnit * 25, dpUnit * 8)
            // The spoken label uses the field's caption: the field's container is found by the
            // Field id tag, and its first child is the caption text without the asterisk.
            val field1 = fieldView.getTag(R.id.field) as Field
            val fieldLayout = fieldsContainer
                .findViewWithTag<View>(
                    field1.id
                ) as ViewGroup
            val attributeView: View = fieldLayout.getChildAt(0)
            val description = BaseFieldFragment.getFieldNameWithoutAstrix(attributeView as VTextView)
            ViewCompat.replaceAccessibilityAction(
                clearView, AccessibilityActionCompat.ACTION_CLICK,
                getString(R.string.talkback_clear_field, description), null
            )
            clearView.setOnClickListener { v ->
                val view: View? = fieldsContainer.findViewWithTag(v.getTag().toString())
                if (view is TextView) {
                    view.setText("")
                    view.setTag(R.id.lookupid, null)
                    v.setVisibility(View.GONE)
                    applyVisibilityRules(field)
                }
            }
            clearView.setVisibility(View.GONE)
            inputEditText.addView(
                clearView,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )
            inputEditText.updateViewLayout(
                fieldView.getParent() as View,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    /**
     * Runs after the base selection handling. If the selected item's id has an entry in the
     * session properties, the reminder container is shown only for an Open value; hiding it also
     * empties reminders, so switching back to Open shows none, while showing it redraws the
     * current list. Visibility rules run for every selection.
     */
    override fun onItemSelected(selectedItem: ListItem) {
        super.onItemSelected(selectedItem)
        val selectedStatus = selectedItem.itemId
        if (viewModel.session.properties != null && viewModel.session.properties.containsKey(selectedStatus)) {
            val remindView: View? = fieldsContainer.findViewWithTag(
                "${presenter.record.layoutName}remindMe"
                    .hashCode().toLong()
            )
            if (remindView != null) {
                val isOpen = viewModel.session.properties[selectedStatus] == "Open"
                remindView.visibility = if (isOpen) View.VISIBLE else View.GONE
                if (remindView.getVisibility() == View.GONE) {
                    reminders = JSONArray()
                } else {
                    val remindFieldView: View? = fieldsContainer.findViewWithTag("remindMe")
                    bindReminders(remindFieldView!!, reminders)
                }
                applyVisibilityRules("remindMe")
            }
        }
        applyVisibilityRules(null)
    }

    /**
     * Rewrites the layout before the base builds views: a remindMe field is inserted after each
     * reminder field, and a duration field after startTime when the layout has none. The base then
     * builds the views; restricted mode hides every section and field, add mode applies assignee
     * and default values, and the lookup clear buttons are added.
     */
    override fun onLayoutLoaded(layout: RecordLayout) {
        var sectionIndex: Int = 0
        var index: Int = 0
        var hasDuration = false
        val sections = layout.fields
        for (section in sections) {
            val fields = section.fields
            for (field in fields.toList()) {
                // index is the position after startTime, so startTime at position 1 gives 2; it
                // stays 0 only when no startTime exists. indexOf reads the live list, so a
                // remindMe inserted earlier in the same section is counted.
                if (field.apiName == "startTime") {
                    index = fields.indexOf(field) + 1
                    sectionIndex = layout.fields.indexOf(section)
                }
                if (field.apiName == "duration") {
                    hasDuration = true
                }
                // A reminder field is skipped when the next field is already remindMe, so loading
                // the same layout twice does not insert a second one.
                if (field.apiName == "reminder"
                    && (fields.indexOf(field) + 1 >= fields.size || fields[fields
                        .indexOf(field) + 1] == null || fields[fields.indexOf(field) + 1]
                        .apiName != "remindMe")
                ) {
                    val remindIndex: Int = fields.indexOf(field)
                    val remindField = Field(0L)
                    remindField.setId("${layout.id}remindMe".hashCode().toLong())
                    remindField.setType(Field.Type.Custom)
                    remindField.setApiName("remindMe")
                    remindField.setMandatory(false)
                    // Editable and filterable copy the reminder field's settings; the id uses the
                    // same hash the reminder view is tagged with.
                    remindField.setEditable(field.isEditable)
                    remindField.setInternalName(resources.getString(R.string.common_reminder))
                    remindField.setFilterable(field.isFilterable)
                    section.fields.add(remindIndex + 1, remindField)
                    // The loop walks a copy of the fields, so the rest of the section is still
                    // checked after section.fields changes.
                    continue
                }
            }
        }
        // A section of subject, startTime and status gets duration inserted at 2, giving subject,
        // startTime, duration and status. The inserted duration is neither mandatory nor editable.
        if (index != 0 && hasDuration.not()) {
            val durationField = Field(0L)
            durationField.setId("${layout.id}duration".hashCode().toLong())
            durationField.setType(Field.Type.Custom)
            durationField.setApiName("duration")
            durationField.setMandatory(false)
            durationField.setEditable(false)
            durationField.setInternalName(getString(R.string.common_duration))
            durationField.setFilterable(true)
            layout.fields[sectionIndex].fields.add(index, durationField)
        }
        super.onLayoutLoaded(layout)
        // Restricted mode starts with every section and field hidden; conditions, validation
        // errors and showFieldAndSection reveal them later.
        if (ticketEditMode.not()) {
            for (section in layout.fields) {
                val fields = section.fields
                fieldsContainer.findViewWithTag<View>(section.name).setVisibility(View.GONE)
                if (fields != null && fields.isNotEmpty()) {
                    for (field in fields) {
                        val fieldView = fieldsContainer.findViewWithTag<View>(field.id)
                        fieldView?.setVisibility(View.GONE)
                    }
                }
            }
        }
        if (!isEditMode) {
            setupAssigneeField(fieldsContainer.findViewWithTag<View>("ownerId"))
            applyDefaultValues()
        }
        // Each lookup gets its clear button before refreshLookupField runs on it.
        addClearButtons("ticketId")
        addClearButtons("contactId")
        refreshLookupField("contactId")
        refreshLookupField("ticketId")
        // Restricted mode watches layout passes to add the edit-page button once any section is
        // visible.
        if (ticketEditMode.not()) {
            watchLayoutForReminders()
        }
    }

    /**
     * Turns the loaded record into form JSON after the base bindRecord. Plain fields go in
     * directly, optional ones as JSONObject.NULL when empty, and lookups as an id under the field
     * key with the display text under the id itself, as bindLookupField reads them. The result
     * also becomes currentEventJSONObject and seeds reminders before fillFromJson fills the views.
     */
    fun onEventLoaded(record: EventBaseModel) {
        super.bindRecord(record)
        isCompleted = isNotEmpty(record.completedTime)
        val formDetail = JSONObject()
        formDetail.put("subject", record.subject)
        formDetail.put(
            "description",
            if (isNotEmpty(record.description)) record.description else JSONObject.NULL
        )
        formDetail.put("startTime", record.startTime)
        formDetail.put("duration", record.duration)
        formDetail.put("category", record.category ?: JSONObject.NULL)
        formDetail.put("status", record.status)
        formDetail.put("priority", record.priority)
        formDetail.put(
            "ownerId",
            if (isNotZeroOrEmpty(record.ownerId)) record.ownerId.toString() else JSONObject.NULL
        )
        formDetail.put(
            "teamId",
            if (isNotZeroOrEmpty(record.teamId)) record.teamId.toString() else JSONObject.NULL
        )
        formDetail.put("departmentId", record.departmentId)
        val ticketDetailJson: String? = record.ticketJson
        var ticketSubject: String? = null
        if (isNotEmpty(ticketDetailJson)) {
            val ticketDetailObj =
                if (ticketDetailJson != null) JSONObject(ticketDetailJson) else null
            ticketSubject = ticketDetailObj?.optString("subject")
        }
        var ticketId: String? = record.ticketId
        // A null, empty or 0 ticket id counts as no ticket and is stored as JSONObject.NULL. For
        // ticketId 42 with subject text, formDetail holds ticketId 42 and key 42 mapped to that
        // text.
        if (ticketId == null || isNotEmpty(ticketId).not() || ticketId == "0") {
            ticketId = null
        }
        if (ticketId != null) {
            formDetail.put("ticketId", ticketId)
            if (isNotEmpty(ticketSubject)) {
                formDetail.put(ticketId, ticketSubject)
            }
        } else {
            formDetail.put("ticketId", JSONObject.NULL)
        }
        // Lookup display data: owner and team ids, their names keyed by the ids, the owner photo
        // keyed by the owner name, and the contact's full name keyed by its id.
        val lookUpFields = JSONObject()
        lookUpFields.put(
            "ownerId",
            if (isNotZeroOrEmpty(record.ownerId)) record.ownerId.toString() else JSONObject.NULL
        )
        lookUpFields.put(
            "teamId",
            if (isNotZeroOrEmpty(record.teamId)) record.teamId.toString() else JSONObject.NULL
        )
        lookUpFields.put(lookUpFields.getString("ownerId"), record.ownerName)
        lookUpFields.put(lookUpFields.getString("teamId"), record.teamName)
        val ownerName = record.ownerName
        if (ownerName != null) {
            lookUpFields.put(ownerName, record.ownerPhotoUrl)
        }
        lookUpFields.put("contactId", record.contactId)
        if (record.metadataJson != null && lookUpFields.has("contactId")) {
            val contactIdKey = lookUpFields.getString("contactId")
            val contactName = record.metadataJson?.optString("fullName") ?: ""
            lookUpFields.put(contactIdKey, contactName)
        }
        // The lookup data is also stored on record.extraJson.
        record.extraJson = lookUpFields
        // A null or empty reminder string becomes an empty array.
        val reminderStr = record.reminder
        val remindMeArr: JSONArray =
            if (reminderStr != null && reminderStr.length > 0) JSONArray(
                reminderStr
            ) else JSONArray()
        formDetail.put("remindMe", remindMeArr)
        formDetail.put("cf", record.customFields)
        formDetail.put("lookUpFields", lookUpFields)
        currentEventJSONObject = formDetail
        reminders = formDetail.optJSONArray("remindMe")
        // A quick action overrides one field with the quickActionValue argument. An owner action
        // also sets the owner lookup and names it from the Case Owner argument, defaulting to
        // Unassigned; a status action with an empty value picks a status from the isCompleted
        // argument through LayoutRuleValidator; a team action clears the owner.
        val quickActionField = arguments?.getString("quickActionField")
        val quickActionData = arguments?.getString("quickActionValue")
        if (quickActionField != null) {
            formDetail.put(quickActionField, quickActionData)
            if (quickActionField == "ownerId") {
                lookUpFields.put("ownerId", quickActionData)
                val caseOwnerName = arguments?.getString("Case Owner") ?: "Unassigned"
                record.extraJson!!.put(quickActionData, caseOwnerName)
            } else if (quickActionField == "status" && isNullOrEmpty(quickActionData)) {
                val isCompletedArg = arguments?.getBoolean("isCompleted")
                var statusValue: String? = null
                if (isCompletedArg != null) {
                    statusValue = LayoutRuleValidator.findStatusValue(
                        presenter.selectedItem,
                        isCompletedArg
                    )
                }
                formDetail.put(quickActionField, statusValue)
            } else if (quickActionField == "teamId") {
                formDetail.put("ownerId", JSONObject.NULL)
            }
        }
        // Any earlier snapshot in recordData is dropped before the new record fills the form.
        if (recordData.length() > 0) {
            recordData = JSONObject()
        }
        fillFromJson(formDetail)
        // Restricted mode validates against the session layout immediately, so problems in the
        // loaded event show before the user edits.
        if (ticketEditMode.not()) {
            validateLayout(viewModel.session)
        }
        // Posted to run later on TaskExecutor: open events refresh the contact lookup, completed
        // ones hide its clear button.
        TaskExecutor.post {
            if (!isCompleted) {
                refreshLookupField("contactId")
            } else {
                hideClearButtons("contactId")
            }
        }
    }

    override fun onAfterLayout() {
        super.onAfterLayout()
        // Completed events in edit mode are locked after layout, once the views disableField looks
        // up exist.
        if (isEditMode && isCompleted) {
            disableCompletedFields()
        }
    }

    /**
     * Disables the listed fields of a completed event and hides its reminder container. The
     * container is found by the hash of selectedItem.id plus remindMe, the same tag
     * createFieldView sets from layout.id, and it must exist.
     */
    private fun disableCompletedFields() {
        val disableFieldNames: List<String> =
            listOf(
                "category",
                "status",
                "startTime",
                "duration",
                "contactId",
                "ownerId",
                "ticketId"
            )
        for (field in disableFieldNames) {
            disableField(field)
        }
        val reminderView: View? = fieldsContainer.findViewWithTag(
            "${presenter.selectedItem.id}remindMe".hashCode()
                .toLong()
        )
        reminderView!!.setVisibility(View.GONE)
    }

    /**
     * Greys out and disables one field by its type. Picklist and date-time text views lose their
     * drawables; lookups handle a plain text view, the owner agent layout or a relative layout
     * with an agent selection, and the contact lookup also loses its clear button; the custom
     * duration view disables both boxes. Missing views and other types are left alone.
     */
    private fun disableField(fieldName: String) {
        val fieldView: View? = fieldsContainer?.findViewWithTag(fieldName)
        if (fieldView == null) {
            return
        }
        val field: Field = fieldView.getTag(R.id.field) as Field
        val fieldType: Field.Type? = field.getType()
        when (fieldType) {
            Field.Type.Picklist, Field.Type.DateTime -> {
                if (fieldView is TextView) {
                    fieldView.setEnabled(false)
                    fieldView.setTextColor(
                        ContextCompat.getColor(
                            fieldView.getContext(),
                            R.color.form_disabled_text_color
                        )
                    )
                    fieldView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }

            Field.Type.LookUp -> {
                if (fieldView is TextView) {
                    fieldView.setEnabled(false)
                    fieldView.setTextColor(
                        ContextCompat.getColor(
                            fieldView.getContext(),
                            R.color.form_disabled_text_color
                        )
                    )
                    fieldView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                } else if (fieldView.findViewById<View>(R.id.assign_to_field) != null) {
                    fieldView.setEnabled(false)
                    val agentView = fieldView.findViewById<TextView>(R.id.assign_to_field)
                    if (agentView != null) {
                        agentView.setTextColor(
                            ContextCompat.getColor(
                                fieldView.getContext(),
                                R.color.form_disabled_text_color
                            )
                        )
                    }
                    val teamView = fieldView.findViewById<TextView>(R.id.assign_to_team)
                    if (teamView != null) {
                        teamView.setTextColor(
                            ContextCompat.getColor(
                                fieldView.getContext(),
                                R.color.form_disabled_text_color
                            )
                        )
                    }
                } else if (fieldView is RelativeLayout) {
                    val agentLayout =
                        fieldView.findViewById<RelativeLayout>(R.id.agent_selection_layout)
                    if (agentLayout != null) {
                        val inputView = agentLayout.findViewById<TextView>(R.id.input_field)
                        if (inputView != null) {
                            inputView.setTextColor(
                                ContextCompat.getColor(
                                    fieldView.getContext(),
                                    R.color.form_disabled_text_color
                                )
                            )
                        }
                    }
                    fieldView.setEnabled(false)
                }
                if (fieldName == "contactId") {
                    hideClearButtons(fieldName)
                }
            }

            Field.Type.Custom -> {
                if (field.getApiName() == "duration") {
                    val hoursView =
                        fieldView.findViewById<EditText>(R.id.hours_value)
                    hoursView.setEnabled(false)
                    hoursView.setTextColor(
                        ContextCompat.getColor(
                            fieldView.getContext(),
                            R.color.form_disabled_text_color
                        )
                    )
                    val minutesView =
                        fieldView.findViewById<EditText>(R.id.minutes_value)
                    minutesView.setEnabled(false)
                    minutesView.setTextColor(
                        ContextCompat.getColor(
                            fieldView.getContext(),
                            R.color.form_disabled_text_color
                        )
                    )
                }
            }

            else -> {}
        }
    }

    /**
     * In restricted mode the submitted JSON is merged with the loaded event first, so fields the
     * user never saw are sent with their loaded values.
     */
    override fun submitForm(jsonObject: JSONObject) {
        if (ticketEditMode.not() && this::currentEventJSONObject.isInitialized) {
            mergeEventJson(jsonObject)
        }
        presenter.saveEvent(jsonObject)
    }

    override fun onSubmit() {
        super.onSubmit()
    }

    /**
     * Merges the form JSON with the loaded event in three steps. Loaded keys also present in the
     * form take the form's value, with cf and lookUpFields replaced only by a non-empty object.
     * Then every loaded key is copied into the submitted JSON, and a non-null contactId in
     * lookUpFields becomes the top-level contactId. Loaded subject A, status Open and cf x, plus
     * form status Completed and an empty cf, give subject A, status Completed and cf x.
     */
    private fun mergeEventJson(jsonObject: JSONObject) {
        val newJsonKeys = mutableListOf<String>()
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            newJsonKeys.add(keys.next())
        }
        val currentKeys = currentEventJSONObject.keys()
        while (currentKeys.hasNext()) {
            val key = currentKeys.next()
            // Only keys that already exist in the loaded event are overwritten. Plain values are
            // copied with their own type.
            if (newJsonKeys.contains(key)) {
                if (key == "cf" || key == "lookUpFields") {
                    if (jsonObject.getJSONObject(key).length() > 0) {
                        currentEventJSONObject.put(key, jsonObject.getJSONObject(key))
                    }
                } else {
                    currentEventJSONObject.put(key, jsonObject.get(key))
                }
            }
        }
        val copyKeys = currentEventJSONObject.keys()
        while (copyKeys.hasNext()) {
            val key = copyKeys.next()
            jsonObject.put(key, currentEventJSONObject.get(key))
        }
        if (jsonObject.has("lookUpFields")) {
            val lookupFields = jsonObject.getJSONObject("lookUpFields")
            if (lookupFields.has("contactId") && !lookupFields.isNull("contactId")) {
                jsonObject.put("contactId", lookupFields.get("contactId"))
            }
        }
    }

    /**
     * Only RESULT_OK results are handled, but visibility rules and the base handler run for every
     * result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // owner picker
                16 -> {
                    applyAgentResult(data, "ownerId")
                }

                // contact lookup
                17 -> {
                    // A contact result also fills email and phone and sets the account lookup from
                    // the same data.
                    setLookupValue(
                        "contactId",
                        data!!.getStringExtra("lookupId"),
                        data.getStringExtra("lookupValue")
                    )
                    refreshLookupField("contactId")
                    setFieldValue("email", data.getStringExtra("email"))
                    setFieldValue("phone", data.getStringExtra("PHONE"))
                    setLookupValue(
                        "accountId",
                        data.getStringExtra("ACCOUNTID"), data.getStringExtra("Account Name")
                    )
                }

                // reminder editor
                18 -> {
                    if (data != null) {
                        val reminderJson = data.getStringExtra("reminder")
                        val reminderIndex = data.getIntExtra("reminderNumber", 0)
                        val deleteFlag = data.getBooleanExtra("delete", false)
                        val remindMeView: View? = fieldsContainer.findViewWithTag("remindMe")
                        // A delete removes the slot's reminder and shifts later ones down;
                        // otherwise the reminder field's error layout is cleared and hidden. A
                        // returned reminder is put at its index, which replaces an existing entry
                        // or pads with nulls up to the index. The reminder container must exist
                        // and is then redrawn; a null reminders list stays null.
                        if (deleteFlag) {
                            reminders?.remove(reminderIndex)
                        } else {
                            val inputLayout =
                                remindMeView!!.findViewById<TextInputLayout>(
                                    R.id.text_input_layout
                                )
                            inputLayout.setError(null)
                            inputLayout.setVisibility(View.GONE)
                        }
                        if (reminderJson != null) {
                            reminders?.put(reminderIndex, JSONObject(reminderJson))
                        }
                        bindReminders(remindMeView!!, reminders)
                    }
                }

                // department picker
                19 -> {
                    // The picked department is only remembered here. A non-cancellable yes/no
                    // dialog with id 19 asks for confirmation, and dialogListener applies the
                    // change only on yes; data must not be null.
                    this.departmentName = data!!.getStringExtra("department")
                    this.targetDepartmentId = data.getStringExtra("targetdepartmentid")
                    val dialogArgs = Bundle()
                    dialogArgs.putString(
                        "dialog_content",
                        getString(R.string.change_department_alert)
                    )
                    dialogArgs.putString(
                        "positive_content",
                        getString(R.string.common_yes)
                    )
                    dialogArgs.putString(
                        "negative_content",
                        getString(R.string.common_no)
                    )
                    dialogArgs.putInt("dialog_button_count", 2)
                    dialogArgs.putInt("dialog_from", 19)
                    alertDialog = ActionDialogFragment.newInstance(dialogArgs)
                    alertDialog?.setCancelable(false)
                    alertDialog?.setListener(dialogListener)
                    alertDialog?.show(
                        requireActivity().supportFragmentManager,
                        "VTOUCHALERTDIALOGBUILDER"
                    )
                }
            }
        }
        applyVisibilityRules(null)
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object
}
