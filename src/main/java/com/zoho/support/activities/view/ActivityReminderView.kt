/*
 * Edits one reminder, received as JSON in intent extras, and sends the edited JSON back as the
 * activity result along with the reminder's index. onCreate reads the JSON from the saved state or
 * the intent and fills the form through populateFields. Saving runs buildReminderJson and then
 * validateReminder before it finishes. A relative reminder is set with a unit spinner and a value
 * dropdown that durationListener refills whenever the unit changes. An absolute reminder takes its
 * time from DateTimePickerDialog, which reports back through onDateSelected into absoluteTime.
 * Reminders not flagged as new also get a delete action, which returns the index with a delete
 * flag and no JSON.
 */
package com.zoho.support.activities.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.widget.NestedScrollView
import app.fields.FieldUtils
import app.locale2.EdgeToEdgeUtils
import app.provider.TaskExecutor
import com.google.android.material.textfield.TextInputLayout
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.component.DateTimePickerDialog
import com.zoho.support.component.FontArrayAdapter
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.DateTimeUtil
import com.zoho.evvevel.resources.FontManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements DateTimeListener so the picker opened by openAbsoluteTimePicker hands its chosen time
 * back to onDateSelected and onDismissed.
 */
class ActivityReminderView : BaseToolbarActivity(), DateTimePickerDialog.DateTimeListener {

    private lateinit var emailCheckBox: CheckBox
    private lateinit var smsCheckBox: CheckBox
    private lateinit var popUpCheckBox: CheckBox

    private lateinit var beforeTimeSpinner: AppCompatAutoCompleteTextView
    private lateinit var beforeDurationSpinner: Spinner
    private lateinit var beforeReminderTypeButton: RadioButton
    private lateinit var onReminderTypeButton: RadioButton
    private lateinit var relativeTimeLayout: View
    private lateinit var absoluteTimeLayout: TextView
    private lateinit var absoluteTimeWrapper: TextInputLayout
    private lateinit var toolbar: Toolbar
    private var dateTimePicker: DateTimePickerDialog? = null
    /**
     * Holds the chosen absolute time in DATE_TIME_FORMAT display form. Null means no time is
     * chosen; buildReminderJson then writes an explicit JSON null, which validateReminder rejects.
     */
    private var absoluteTime: String? = null
    /**
     * A zero-based index that comes back unchanged in every result so the caller knows which
     * reminder to replace or delete; the title shows it plus one, so 0 appears as reminder 1.
     */
    private var reminderNumber: Int = 0
    private var reminder: JSONObject? = null
    /**
     * Set only by populateFields and consumed once by durationListener, which clears it. After
     * that first pass, every later unit change resets the value to "1".
     */
    private var pendingDurationValue: String? = null

    /**
     * These ranges set the only values the dropdown offers: 1 to 59 minutes, 1 to 23 hours and 1
     * to 5 days.
     */
    private val minuteOptions = (1..59).map { it.toString() }
    private val hourOptions = (1..23).map { it.toString() }
    private val dayOptions = (1..5).map { it.toString() }

    /**
     * Fires for user picks and for the programmatic setSelection in populateFields. Either way it
     * rebuilds the value dropdown's adapter for the selected unit.
     */
    private val durationListener: AdapterView.OnItemSelectedListener =
        object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The positions follow the order of the minutes, hours and days labels in
                // durationAdapter. Any change of unit resets the value to "1", except the first
                // pass after populateFields, which applies the stored value.
                val options = when (position) {
                    0 -> minuteOptions
                    1 -> hourOptions
                    2 -> dayOptions
                    else -> return
                }
                beforeTimeSpinner.setAdapter(buildSpinnerAdapter(options))
                beforeTimeSpinner.setText(pendingDurationValue ?: "1", false)
                pendingDurationValue = null
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reminder_layout)
        // Defaults to 0 when the caller passes no index.
        reminderNumber = intent.getIntExtra("reminderNumber", 0)
        initViews()
        // The saved bundle takes priority over the intent, so edits made before a recreation
        // survive it. Both sources are force-unwrapped, so a missing string throws.
        reminder = if (savedInstanceState == null) {
            JSONObject(intent.getStringExtra("reminder")!!)
        } else {
            JSONObject(savedInstanceState.getString("reminder")!!)
        }
        populateFields(reminder!!)
        // Unless the caller marks the reminder as new, it is treated as existing and gets the
        // delete item.
        val isNewReminder = intent.getBooleanExtra("newReminder", false)
        if (!isNewReminder) {
            toolbar.menu.add(Menu.NONE, R.id.delete, 1, R.string.delete_reminder).apply {
                icon = ContextCompat.getDrawable(
                    this@ActivityReminderView,
                    R.drawable.ic_delete_24
                )
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }.setOnMenuItemClickListener(
                MenuItem.OnMenuItemClickListener {
                    val intent = Intent()
                    intent.putExtra("reminderNumber", reminderNumber)
                    intent.putExtra("delete", true)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                    true
                }
            )
        }
        // The add_request item comes from request_add_menu, which initViews inflates through
        // setupToolbarWithMenu, so initViews must run before this lookup.
        toolbar.menu.findItem(R.id.add_request).setOnMenuItemClickListener(
            MenuItem.OnMenuItemClickListener { _ ->
                val json = buildReminderJson()
                // If validation fails, the screen stays open and shows the error that
                // validateReminder set, and nothing is returned.
                if (validateReminder(json)) {
                    val intent = Intent()
                    intent.putExtra("reminderNumber", reminderNumber)
                    intent.putExtra("reminder", json.toString())
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                true
            }
        )
        // Applies horizontal insets to the scroll view so the form content stays clear of the
        // screen edges.
        EdgeToEdgeUtils.applyHorizontalPadding(
            findViewById<NestedScrollView>(R.id.activity_reminder_nested_scroll_view)
        )
    }

    /**
     * Binds every lateinit view. populateFields and every listener depend on these views, so this
     * must run before either of them.
     */
    private fun initViews() {
        toolbar = findViewById<Toolbar>(R.id.common_toolbar)

        setupToolbarWithMenu(
            toolbar,
            resources.getString(R.string.common_reminder_number, reminderNumber + 1),
            R.drawable.ic_menu_back_arrow,
            R.string.accessibility_content_nav_back_arrow,
            R.menu.request_add_menu
        )

        beforeReminderTypeButton = findViewById<RadioButton>(R.id.before_reminder_type)
        onReminderTypeButton = findViewById<RadioButton>(R.id.on_reminder_type)
        relativeTimeLayout = findViewById(R.id.relativeTimeLayout)
        absoluteTimeLayout = findViewById(R.id.absolute_time_layout)
        absoluteTimeWrapper = findViewById(R.id.absolute_time_wrapper)
        absoluteTimeLayout.setOnClickListener {
            openAbsoluteTimePicker()
        }
        absoluteTimeLayout.setHint(R.string.common_choose_date_amp_time)
        beforeTimeSpinner = findViewById(R.id.spinner_time)
        beforeDurationSpinner = findViewById(R.id.spinner_duration)
        popUpCheckBox = findViewById(R.id.popup)
        emailCheckBox = findViewById(R.id.email)
        smsCheckBox = findViewById(R.id.sms)

        val durationAdapter = FontArrayAdapter(
            this,
            R.layout.reminder_spinner_item,
            mutableListOf(
                getString(R.string.reminder_duration_minutes),
                getString(R.string.reminder_duration_hours),
                getString(R.string.reminder_duration_days)
            ),
            FontManager.b(FontManager.Font.REGULAR),
        )
        durationAdapter.setDropDownViewResource(R.layout.reminder_spinner_item)
        beforeDurationSpinner.adapter = durationAdapter
        // Pushes the unit dropdown 10 dp below the spinner; the value is converted from dp to
        // pixels.
        beforeDurationSpinner.dropDownVerticalOffset = AppUtils.dpToPx(10F)
        beforeDurationSpinner.onItemSelectedListener = durationListener
        // With no input type, no keyboard opens, so the value can only come from the dropdown list
        // or from code.
        beforeTimeSpinner.inputType = InputType.TYPE_NULL
        beforeTimeSpinner.setOnClickListener {
            // Without window focus, showing the popup is skipped.
            if (hasWindowFocus()) {
                beforeTimeSpinner.showDropDown()
            }
        }
        // The absolute-time error only applies while the absolute option is chosen, so it is
        // cleared on switching to relative.
        beforeReminderTypeButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                absoluteTimeWrapper.error = null
            }
        }
        setupAbsoluteTimeAccessibility()
        setAbsoluteTimeHint()
    }

    private fun setAbsoluteTimeHint() {
        // Replaces the spoken label of the click action so screen readers announce choosing a date
        // and time instead of a plain click.
        ViewCompat.replaceAccessibilityAction(
            absoluteTimeLayout,
            AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
            getString(R.string.common_choose_date_amp_time),
            null
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the current form state rather than the original reminder, so onCreate can restore
        // the user's unsaved edits.
        outState.putString("reminder", buildReminderJson().toString())
    }

    private fun populateFields(reminder: JSONObject) {
        // Any value other than "RELATIVE", including a missing key, is treated as an absolute
        // reminder.
        val relativeType = reminder.optString("reminderType") == "RELATIVE"
        beforeReminderTypeButton.isChecked = relativeType
        onReminderTypeButton.isChecked = !relativeType

        if (relativeType) {
            showRelativeTimeLayout()
            // A missing key reads as 0 minutes.
            val totalMinutes = reminder.optInt("relativeReminderInMin")
            val formatted = FieldUtils.formatReminderDuration(totalMinutes)
            // Integer division, so 90 minutes gives hours 1, with the extra 30 minutes dropped if
            // the hours branch is taken. 1500 minutes gives hours 25 and days 1.
            val hours = if (totalMinutes > 59) totalMinutes / 60 else 0
            val days = if (hours >= 24) hours / 24 else 0

            // The unit is chosen by which unit label appears in the formatted text. If none
            // matches, no unit is selected and no pending value is set.
            when {
                formatted.contains(getString(R.string.reminder_duration_minutes)) -> {
                    beforeDurationSpinner.setSelection(0)
                    pendingDurationValue = totalMinutes.toString()
                    // Selecting a position makes durationListener swap the adapter when it fires
                    // on a later pass, and it applies the stored value then. The value is also
                    // posted 100 ms later.
                    TaskExecutor.postDelayed({ setMinuteValue(totalMinutes) }, 100)
                }

                formatted.contains(getString(R.string.reminder_duration_hours)) -> {
                    beforeDurationSpinner.setSelection(1)
                    pendingDurationValue = hours.toString()
                    TaskExecutor.postDelayed({ setHourValue(hours) }, 100)
                }

                formatted.contains(getString(R.string.reminder_duration_days)) -> {
                    beforeDurationSpinner.setSelection(2)
                    pendingDurationValue = days.toString()
                    TaskExecutor.postDelayed({ setDayValue(days) }, 100)
                }
            }
        } else {
            showAbsoluteTimeLayout()
            // An empty or missing time leaves absoluteTime null and the field blank.
            val dateString = reminder.optString("reminderTime", "")
            absoluteTime = if (dateString.isNotEmpty()) {
                DateTimeUtil.convertDate(
                    dateString,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    DATE_TIME_FORMAT
                )
            } else {
                null
            }
            absoluteTimeLayout.setText(absoluteTime)
        }

        // Force-unwrapped, so a reminder without an alertType array throws. Matching is done on
        // the array's JSON text, not on each element.
        val alertTypes = reminder.optJSONArray("alertType")!!
        val alertTypesString = alertTypes.toString()
        // Boxes are only ever checked here, never cleared, so any box not named in the array keeps
        // its current state.
        if (alertTypesString.contains("EMAIL")) {
            emailCheckBox.isChecked = true
        }
        if (alertTypesString.contains("POPUP")) {
            popUpCheckBox.isChecked = true
        }
        if (alertTypesString.contains("SMS")) {
            smsCheckBox.isChecked = true
        }
    }

    /**
     * Choosing the absolute option discards any earlier time, so the user must pick again before
     * saving.
     */
    fun remindMeOptionClick(view: View) {
        if (view.id == R.id.before_reminder_type) {
            showRelativeTimeLayout()
        } else if (view.id == R.id.on_reminder_type) {
            showAbsoluteTimeLayout()
            absoluteTimeLayout.text = null
            absoluteTime = null
        }
    }

    private fun showAbsoluteTimeLayout() {
        absoluteTimeLayout.visibility = View.VISIBLE
        relativeTimeLayout.visibility = View.GONE
    }

    private fun openAbsoluteTimePicker() {
        // The picker opens on the stored time, or on the current time when none is set. That seed
        // is not kept in absoluteTime until a time is chosen.
        val time = absoluteTime ?: DateTimeUtil.currentDateTime()
        dateTimePicker = DateTimePickerDialog.newInstance(
            true,
            time,
            DATE_TIME_FORMAT,
            DATE_TIME_FORMAT,
            false,
            System.currentTimeMillis(),
            -1,
        )
        dateTimePicker?.show(supportFragmentManager, "ABSOLUTE_TIME")
    }

    private fun showRelativeTimeLayout() {
        relativeTimeLayout.visibility = View.VISIBLE
        absoluteTimeLayout.visibility = View.GONE
    }

    /**
     * Makes the read-only date field sound like an editable button to screen readers and gives it
     * a double-tap hint.
     */
    private fun setupAbsoluteTimeAccessibility() {
        ViewCompat.setAccessibilityDelegate(
            absoluteTimeLayout,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat,
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    if (host is TextView) {
                        info.className = Button::class.java.name
                        info.hintText = getString(R.string.accessibility_hint_double_tap_to_change)
                        info.roleDescription = getString(R.string.accessibility_role_description_edit)
                    }
                }

                override fun onPopulateAccessibilityEvent(
                    host: View,
                    event: AccessibilityEvent,
                ) {
                    super.onPopulateAccessibilityEvent(host, event)
                    val fieldLabel = getString(R.string.common_choose_date_amp_time)
                    val displayedText = (host as TextView).text?.toString()
                    // Replaces the default spoken text with the field label plus the shown time.
                    // When the field is empty, trim removes only the trailing space, leaving the
                    // label followed by a comma.
                    event.text.clear()
                    event.contentDescription = "$fieldLabel, ${displayedText ?: ""}".trim()
                }
            },
        )
    }

    /**
     * A null date clears both the field and absoluteTime. The error is cleared only when a date is
     * actually chosen.
     */
    override fun onDateSelected(dueDate: String?) {
        if (dueDate != null) {
            absoluteTimeWrapper.error = null
            absoluteTimeLayout.text = dueDate
        } else {
            absoluteTimeLayout.text = null
        }
        absoluteTime = dueDate
    }

    override fun onDismissed() {}

    override fun onNavigationClick(view: View) {
        finish()
    }

    /**
     * Checks run in order and stop at the first failure. A missing absolute time gets an inline
     * error, while a zero relative duration or an empty alert list gets a toast.
     */
    private fun validateReminder(reminder: JSONObject): Boolean {
        val relativeType = reminder.optString("reminderType") == "RELATIVE"
        if (!relativeType && reminder.isNull("reminderTime")) {
            absoluteTimeWrapper.error = getString(R.string.reminder_time_empty_alert)
            return false
        }
        if (relativeType && reminder.optInt("relativeReminderInMin", 0) == 0) {
            AttachmentUtils.showErrorToast(R.string.reminder_time_empty_alert)
            return false
        }
        val alertTypes = reminder.optJSONArray("alertType")
        // A reminder with no alertType array at all passes this check; only an empty array fails.
        if (alertTypes != null && alertTypes.length() == 0) {
            AttachmentUtils.showErrorToast(R.string.reminder_empty_alert)
            return false
        }
        return true
    }

    /**
     * Reads the whole form into the JSON shape populateFields accepts. It is used both for saving
     * and for onSaveInstanceState.
     */
    private fun buildReminderJson(): JSONObject {
        return JSONObject().apply {
            val reminderType = if (beforeReminderTypeButton.isChecked) {
                "RELATIVE"
            } else {
                "ABSOLUTE"
            }
            put("reminderType", reminderType)
            if (reminderType == "RELATIVE") {
                // Any position other than 0 or 1 counts as days. For example, 3 with days selected
                // gives 3 × 1440 = 4320 minutes.
                val multiplier = when (beforeDurationSpinner.selectedItemPosition) {
                    0 -> 1
                    1 -> 60
                    else -> 24 * 60
                }
                // An empty value becomes 0, which validateReminder then rejects for relative
                // reminders.
                val duration = if (beforeTimeSpinner.text.toString().isNotEmpty()) {
                    beforeTimeSpinner.text.toString().toInt()
                } else {
                    0
                }
                put("relativeReminderInMin", duration * multiplier)
            } else if (reminderType == "ABSOLUTE") {
                val convertedAbsoluteTime = DateTimeUtil.convertDate(
                    absoluteTime,
                    DATE_TIME_FORMAT,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                )
                // When the conversion yields null, an explicit JSON null is stored, which isNull
                // in validateReminder detects.
                put("reminderTime", convertedAbsoluteTime ?: JSONObject.NULL)
            }
            // Alert types are added in a fixed order: POPUP, EMAIL, then SMS.
            val alertTypes = JSONArray()
            if (popUpCheckBox.isChecked) {
                alertTypes.put("POPUP")
            }
            if (emailCheckBox.isChecked) {
                alertTypes.put("EMAIL")
            }
            if (smsCheckBox.isChecked) {
                alertTypes.put("SMS")
            }
            put("alertType", alertTypes)
        }
    }

    /**
     * Builds a value-dropdown adapter with the same item layout and regular font as the unit
     * spinner.
     */
    private fun buildSpinnerAdapter(list: List<String>): FontArrayAdapter {
        return FontArrayAdapter(
            this,
            R.layout.reminder_spinner_item,
            list,
            FontManager.b(FontManager.Font.REGULAR),
        )
    }

    /**
     * Placing the cursor after the last digit keeps the selection inside the text; 45 gives length
     * 2.
     */
    private fun setMinuteValue(minutes: Int) {
        beforeTimeSpinner.setText(minutes.toString(), false)
        beforeTimeSpinner.setSelection(minutes.toString().length)
    }

    private fun setHourValue(hours: Int) {
        beforeTimeSpinner.setText(hours.toString(), false)
        beforeTimeSpinner.setSelection(hours.toString().length)
    }

    private fun setDayValue(days: Int) {
        beforeTimeSpinner.setText(days.toString(), false)
        // A fixed position of 1 fits only because day values are single digits, from 1 to 5.
        beforeTimeSpinner.setSelection(1)
    }

    companion object {
        /**
         * Used both for the value shown in the field and for the picker's input and output, so all
         * three must agree.
         */
        private const val DATE_TIME_FORMAT = "dd MMM yyyy, hh:mm a"
    }
}
