/*
 * Creates and binds the input view for a form item. createItemView chooses between a tap-driven
 * TextView for picker types, an AutoSuggestTextView when suggestions are enabled, or a plain
 * EditText. It adds that view to the parent, then attaches listeners, text, styling and an action
 * tag. Date and date-time items open a DatePickerDialog on tap; for date-time items a
 * TimePickerDialog follows, and both are coloured from conditional styles resolved against the
 * theme palettes. The picked Calendar is stored in the view's NavigationTag dataPair, so the next
 * tap starts from it, and the formatted string goes to a TextChangeNotifier.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.datepicker.DatePickerDialog
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputEditText
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPInputType
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPItem
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.navigation.data.NavigationTag
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyAccessibility
import com.zoho.desk.platform.sdk.ui.classic.applyItemStyle
import com.zoho.desk.platform.sdk.ui.classic.bindActions
import com.zoho.desk.platform.sdk.ui.classic.bindTextField
import com.zoho.desk.platform.sdk.ui.classic.createViewLayoutParams
import com.zoho.desk.platform.sdk.ui.classic.hasTapAction
import com.zoho.desk.platform.sdk.ui.classic.resolveConditionalStyle
import com.zoho.desk.platform.sdk.ui.classic.restrictClipboard
import com.zoho.desk.platform.sdk.ui.classic.setActionTag
import com.zoho.desk.platform.sdk.ui.classic.setMaxLength
import com.zoho.desk.platform.sdk.ui.classic.autocomplete.AutoSuggestTextView
import com.zoho.desk.platform.sdk.ui.theme.ThemeColorResolver
import timepicker.TimePickerDialog
import java.util.Calendar

/**
 * Acts only for datePicker and dateTimePicker items; any other input type leaves the view
 * untouched. createItemView calls it before bindInputListeners, so the tap handler is in place
 * before action binding.
 */
internal fun TextView.setupDateField(
    item: ZPItem,
    recordId: String,
    key: String,
    componentListener: ComponentBindingState?,
    viewData: ZPlatformViewData?
) {
    if (
        item.input.inputType == ZPInputType.datePicker ||
        item.input.inputType == ZPInputType.dateTimePicker
    ) {
        // Date fields open a picker dialog instead of accepting typed input
        if (this is TextInputEditText) {
            // These four flags keep a TextInputEditText from showing a keyboard or cursor. The
            // setOnClickListener call that follows in zPlatformDateClickable makes the view
            // clickable again in Android, so taps still reach the picker.
            isFocusable = false
            isFocusableInTouchMode = false
            isClickable = false
            isCursorVisible = false
        }

        // recordId and key identify the field whose value changed when the picker reports a
        // formatted date string.
        zPlatformDateClickable(
            item = item,
            componentListener = componentListener,
            viewData = viewData,
            onTextChange = TextChangeNotifier(
                componentListener,
                recordId,
                key
            )
        )
    }
}

/**
 * Maps an item input type to Android InputType flags for plain EditTexts. For example, decimal
 * gives TYPE_CLASS_NUMBER with the decimal flag, so a fractional value can be typed.
 */
internal fun mapInputType(inputType: ZPInputType): Int {
    return when (inputType) {
        ZPInputType.number -> InputType.TYPE_CLASS_NUMBER
        // Currency and percent share the phone class with phone input.
        ZPInputType.phone, ZPInputType.currency, ZPInputType.percent ->
            InputType.TYPE_CLASS_PHONE

        ZPInputType.decimal ->
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

        ZPInputType.email ->
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

        // Every type not listed, including the picker types, falls through to text input that
        // capitalises the start of each sentence.
        ZPInputType.web ->
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI

        else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
    }
}

/**
 * Picker items get their item actions bound and stop there. Other inputs continue only if the view
 * is an EditText. For an EditText, change, submit and focus handlers are wired, all keyed by the
 * same recordId and key.
 */
internal fun TextView.bindInputListeners(
    recordId: String,
    key: String,
    item: ZPItem,
    componentListener: ComponentBindingState
) {
    when (item.input.inputType) {
        ZPInputType.picker -> {
            // The vibration setting comes from the SDK configuration of the app identified by
            // componentListener's appDataProvider.
            this.bindActions(item.actionsList,
                ZPlatformSDK.getConfiguration(componentListener.appDataProvider.appId).accessibility.enableVibration
            )
            return
        }
        else -> Unit
    }

    // Date and date-time views built by createItemView are plain TextViews, so they return here.
    // Their value changes arrive only through the picker's TextChangeNotifier.
    val editText = this as? EditText ?: return

    // The item's returnType is passed with the submit handler. The three handler objects are
    // created fresh on each call.
    editText.bindTextField(
        item.input.returnType,
        TextChangeListener(
            componentListener,
            recordId,
            key
        ),
        TextSubmitHandler(
            componentListener,
            recordId,
            key
        ),
        FocusChangeHandler(
            componentListener,
            recordId,
            key
        )
    )
}

/**
 * Applies the item style through an EditTextStyleApplier, then sets hint, text and maximum length
 * from the data, then applies accessibility. Styling therefore runs before the text is written.
 */
internal fun EditText.bindTextValue(
    data: ZPlatformViewData?,
    item: ZPItem,
    componentListener: ComponentBindingState,
    enableHtml: Boolean
) {

    item.applyItemStyle(componentListener,
        data,
        EditTextStyleApplier(this, item, componentListener, data, enableHtml)
    )

    // With null data the style and accessibility are still applied, but the hint, text and length
    // limit keep whatever they had.
    if (data != null) {
        data.dataValue?.placeHolderData?.let {
            hint = it
        }

        // Writing only when the text differs avoids resetting the selection and re-notifying
        // watchers on rebinds. If the bound data is null and the field is empty, the two still
        // differ and setText(null) runs, which leaves the field empty.
        if (text?.toString() != data.dataValue?.data) {
            setText(data.dataValue?.data)
        }
        (this@bindTextValue).setMaxLength(data.maxCharacter)
    }

    // The accessibility config is looked up per app id, and whether the item has a tap action is
    // passed along.
    this.applyAccessibility(data?.accessibilityValue,
        ZPlatformSDK.getConfiguration(componentListener.appDataProvider.appId).accessibility,
        item.hasTapAction()
    )

}

/**
 * The input type is read once when the listener is attached. Each tap then builds and shows a new
 * dialog with the same item, data and notifier.
 */
internal fun TextView.zPlatformDateClickable(
    item: ZPItem,
    componentListener: ComponentBindingState?,
    viewData: ZPlatformViewData?,
    onTextChange: TextChangeNotifier
) {
    val inputType = item.input.inputType
    setOnClickListener {
        showDatePicker(
            textView = this,
            viewData = viewData,
            item = item,
            componentListener = componentListener,
            inputType = inputType,
            onTextChange = onTextChange
        )
    }
}

/**
 * Opens a date dialog seeded from the previous pick, the bound raw value, or the current time.
 * Dialog locale and colours come from the app configuration and the item's conditional styles. On
 * selection the value is formatted as a dash-separated string, remembered in the view's
 * NavigationTag, and passed to onTextChange.
 */
internal fun showDatePicker(
    textView: TextView,
    viewData: ZPlatformViewData?,
    item: ZPItem,
    componentListener: ComponentBindingState?,
    inputType: ZPInputType?,
    onTextChange: (String) -> Unit
) {
    // If the view's tag is not a NavigationTag, nothing is remembered between taps, and each open
    // starts from the raw data or from now.
    val navigationTag = textView.tag as? NavigationTag
    val previousPair = navigationTag?.dataPair as? Pair<*, *>
    // This one Calendar instance is both the fallback start value and the object that receives the
    // picked value.
    val currentDateTime = Calendar.getInstance()
    // Start from the last picked value, then the bound raw value, then now
    val date = (previousPair?.second as Calendar?)
        ?: (viewData?.dataValue?.rawData as? Calendar)
        ?: currentDateTime
    val year = date.get(Calendar.YEAR)
    // Calendar months are zero-based, so January is 0 here, as the dialog expects.
    val month = date.get(Calendar.MONTH)
    val day = date.get(Calendar.DAY_OF_MONTH)
    // HOUR_OF_DAY reads the hour on a 0–23 scale.
    val hour = date.get(Calendar.HOUR_OF_DAY)
    val minute = date.get(Calendar.MINUTE)
    val datePickerDialog = DatePickerDialog(
        textView.context,
        { _, selectedYear, selectedMonth, selectedDay ->
            val selectedDate = selectedYear.toString() + "-" + (selectedMonth + 1) + "-" + selectedDay
            if (inputType == ZPInputType.dateTimePicker) {
                TimePickerDialog(textView.context, { _, hourOfDay, minute ->
                    val time = selectedDate + "-" + hourOfDay + "-" + minute
                    // set() overwrites only the given fields, so the seconds and milliseconds of
                    // the moment the dialog was opened remain in the stored value.
                    currentDateTime.set(selectedYear, selectedMonth, selectedDay, hourOfDay, minute)
                    // The pair stores the view data together with the picked Calendar, and the
                    // next tap on this view reads its second element as the start value.
                    navigationTag?.dataPair = Pair(viewData, currentDateTime)
                    onTextChange.invoke(time)
                }, hour, minute, false).apply {
                    // palettes may be null; each colour is resolved against it with a null third
                    // argument, and an unresolved key skips its setter.
                    val palettes = componentListener?.appDataProvider?.themeColorPalettes
                    // The app configuration's locale is used when a listener and app id exist;
                    // otherwise the device configuration locale is used.
                    setLocale(
                        componentListener?.appDataProvider?.appId?.let {
                            ZPlatformSDK.getConfiguration(
                                it
                            )
                        }?.locale
                            ?: context.resources.configuration.locale
                    )
                    // The item's own tint colour is the base colour of the time dialog, and
                    // conditional styles below refine parts of it.
                    ThemeColorResolver.resolve(
                        item.style.tintColorId,
                        palettes,
                        null
                    )?.let { colorId ->
                        setTintColor(colorId.toInt())
                    }

                    // For each named conditional style, the background, tint and text colour keys
                    // each drive one setter. A missing style or an unresolved key leaves that part
                    // of the dialog unchanged.
                    val timeHeaderStyle = item.resolveConditionalStyle(componentListener, "ZPlatformTimeHeader")
                    timeHeaderStyle?.bgColorId?.let { colorKey ->
                        ThemeColorResolver.resolve(colorKey, palettes, null)?.let { colorId ->
                            setTimeDisplayColor(colorId.toInt())
                        }
                    }
                    timeHeaderStyle?.tintColorId?.let { colorKey ->
                        ThemeColorResolver.resolve(colorKey, palettes, null)?.let { colorId ->
                            setSelectedColor(colorId.toInt())
                        }
                    }
                    timeHeaderStyle?.textStyle?.textColorId?.let { colorKey ->
                        ThemeColorResolver.resolve(colorKey, palettes, null)?.let { colorId ->
                            setUnselectedColor(colorId.toInt())
                        }
                    }

                    val timePickerStyle = item.resolveConditionalStyle(componentListener, "ZPlatformTimePicker")
                    timePickerStyle?.bgColorId?.let { colorKey ->
                        ThemeColorResolver.resolve(colorKey, palettes, null)?.let { colorId ->
                            setBackgroundColor(colorId.toInt())
                        }
                    }
                    timePickerStyle?.tintColorId?.let { colorKey ->
                        ThemeColorResolver.resolve(colorKey, palettes, null)?.let { colorId ->
                            setSelectorColor(colorId.toInt())
                        }
                    }
                    // One text colour is used for both the OK and the Cancel buttons.
                    timePickerStyle?.textStyle?.textColorId?.let { colorKey ->
                        ThemeColorResolver.resolve(colorKey, palettes, null)?.let { colorId ->
                            setOkButtonColor(colorId.toInt())
                            setCancelButtonColor(colorId.toInt())
                        }
                    }

                    // The circular view's background, tint and text colours set the circle colour
                    // and its start and end colours.
                    val circleStyle = item.resolveConditionalStyle(componentListener, "ZPlatformCircularView")
                    circleStyle?.bgColorId?.let { colorKey ->
                        ThemeColorResolver.resolve(colorKey, palettes, null)?.let { colorId ->
                            setCircleViewColor(colorId.toInt())
                        }
                    }
                    circleStyle?.tintColorId?.let { colorKey ->
                        ThemeColorResolver.resolve(colorKey, palettes, null)?.let { colorId ->
                            setStartColor(colorId.toInt())
                        }
                    }

                    circleStyle?.textStyle?.textColorId?.let { colorKey ->
                        ThemeColorResolver.resolve(colorKey, palettes, null)?.let { colorId ->
                            setEndColor(colorId.toInt())
                        }
                    }
                }.show()
            } else {
                // In date-only mode the hour and minute of the opening moment stay in the stored
                // Calendar.
                currentDateTime.set(selectedYear, selectedMonth, selectedDay)
                navigationTag?.dataPair = Pair(viewData, currentDateTime)
                onTextChange.invoke(selectedDate)
            }
        },
        year,
        month,
        day
    )
    // All styling is applied before show(), so the dialog is already themed when it appears.
    datePickerDialog.apply {
        val palettes = componentListener?.appDataProvider?.themeColorPalettes
        setLocale(componentListener?.appDataProvider?.appId?.let {
            ZPlatformSDK.getConfiguration(
                it
            )
        }?.locale ?: context.resources.configuration.locale)
        // The same item tint key that colours the time dialog becomes the date dialog's header
        // colour here.
        ThemeColorResolver.resolve(
            item.style.tintColorId,
            palettes,
            null
        )?.let { colorId ->
            setHeaderColor(colorId.toInt())
        }

        // Date header background, tint and text colours map to the header background, the date
        // text and the year text.
        val dateHeaderStyle = item.resolveConditionalStyle(componentListener, "ZPlatformDateHeader")
        dateHeaderStyle?.bgColorId?.let { colorKey ->
            ThemeColorResolver.resolve(colorKey, palettes, null)?.let { colorId ->
                setHeaderBackgroundColor(colorId.toInt())
            }
        }
        dateHeaderStyle?.tintColorId?.let { colorKey ->
            ThemeColorResolver.resolve(colorKey, palettes, null)?.let { colorId ->
                setDateTextColor(colorId.toInt())
            }
        }
        dateHeaderStyle?.textStyle?.textColorId?.let { colorKey ->
            ThemeColorResolver.resolve(colorKey, palettes, null)?.let { colorId ->
                setYearTextColor(colorId.toInt())
            }
        }

        // Here the text colour tints the icons, while the background and tint colour the previous
        // and next controls.
        val calendarHeaderStyle = item.resolveConditionalStyle(componentListener, "ZPlatformCalendarHeader")
        calendarHeaderStyle?.textStyle?.textColorId?.let { colorKey ->
            ThemeColorResolver.resolve(colorKey, palettes, null)?.let { colorId ->
                setIconTintColor(colorId.toInt())
            }
        }
        calendarHeaderStyle?.bgColorId?.let { colorKey ->
            ThemeColorResolver.resolve(colorKey, palettes, null)?.let { colorId ->
                setPreviousNextBackgroundColor(colorId.toInt())
            }
        }
        calendarHeaderStyle?.tintColorId?.let { colorKey ->
            ThemeColorResolver.resolve(colorKey, palettes, null)?.let { colorId ->
                setPreviousNextTintColor(colorId.toInt())
            }
        }

        // Date picker background, tint and text colours map to the window background, the weekday
        // labels and the buttons.
        val datePickerStyle = item.resolveConditionalStyle(componentListener, "ZPlatformDatePicker")
        datePickerStyle?.bgColorId?.let { colorKey ->
            ThemeColorResolver.resolve(colorKey, palettes, null)?.let { colorId ->
                setWindowBackgroundColor(colorId.toInt())
            }
        }
        datePickerStyle?.tintColorId?.let { colorKey ->
            ThemeColorResolver.resolve(colorKey, palettes, null)?.let { colorId ->
                setWeekDayTextColor(colorId.toInt())
            }
        }
        datePickerStyle?.textStyle?.textColorId?.let { colorKey ->
            ThemeColorResolver.resolve(colorKey, palettes, null)?.let { colorId ->
                setButtonTextColor(colorId.toInt())
            }
        }

        // Day background, tint and text colours map to the selected-day background, the
        // selected-day text and the ordinary day text.
        val dateStyle = item.resolveConditionalStyle(componentListener, "ZPlatformDate")
        dateStyle?.bgColorId?.let { colorKey ->
            ThemeColorResolver.resolve(colorKey, palettes, null)?.let { colorId ->
                setSelectedDayBackgroundTint(colorId.toInt())
            }
        }
        dateStyle?.tintColorId?.let { colorKey ->
            ThemeColorResolver.resolve(colorKey, palettes, null)?.let { colorId ->
                setSelectedDayTextColor(colorId.toInt())
            }
        }
        dateStyle?.textStyle?.textColorId?.let { colorKey ->
            ThemeColorResolver.resolve(colorKey, palettes, null)?.let { colorId ->
                setDayTextColor(colorId.toInt())
            }
        }

        // The current date style uses only background and text colours; its tint colour is not
        // read.
        val currentDateStyle = item.resolveConditionalStyle(componentListener, "ZPlatformCurrentDate")
        currentDateStyle?.bgColorId?.let { colorKey ->
            ThemeColorResolver.resolve(colorKey, palettes, null)?.let { colorId ->
                setTodayBackgroundTint(colorId.toInt())
            }
        }
        currentDateStyle?.textStyle?.textColorId?.let { colorKey ->
            ThemeColorResolver.resolve(colorKey, palettes, null)?.let { colorId ->
                setTodayTextColor(colorId.toInt())
            }
        }

        // Year picker background, tint and text colours map to the separator, the selected year
        // and the other years.
        val yearStyle = item.resolveConditionalStyle(componentListener, "ZPlatformYearPicker")
        yearStyle?.bgColorId?.let { colorKey ->
            ThemeColorResolver.resolve(colorKey, palettes, null)?.let { colorId ->
                setYearSeparatorColor(colorId.toInt())
            }
        }
        yearStyle?.tintColorId?.let { colorKey ->
            ThemeColorResolver.resolve(colorKey, palettes, null)?.let { colorId ->
                setYearSelectedColor(colorId.toInt())
            }
        }
        yearStyle?.textStyle?.textColorId?.let { colorKey ->
            ThemeColorResolver.resolve(colorKey, palettes, null)?.let { colorId ->
                setYearPickerDefaultColor(colorId.toInt())
            }
        }
    }.show()
}

/**
 * Builds one child view for this item inside parent and binds it. The view data for the item's key
 * comes from uiData, and parent keeps ownership of the added view.
 */
internal fun ZPItem.createItemView(
    parent: ViewGroup,
    recordId: String,
    uiData: (String) -> ZPlatformViewData?,
    componentListener: ComponentBindingState
) {
    val context = parent.context

    // Fetched once here for the picker and EditText branches; the suggestion branch calls uiData
    // again below.
    val viewData = uiData(key)
    when (input.inputType) {
        // Picker inputs are plain text views that react to taps
        ZPInputType.datePicker, ZPInputType.dateTimePicker, ZPInputType.picker -> {
            // A plain TextView is used, so bindInputListeners binds actions for picker items and
            // returns early for date and date-time items.
            val view = TextView(context)
            view.layoutParams = view.createViewLayoutParams(itemSizeAttribute, parent)
            // The tag starts as the key; setActionTag runs last and receives the same key.
            view.tag = key
            parent.addView(view)
            // For plain picker items this call does nothing, because setupDateField checks for the
            // date types.
            view.setupDateField(
                this,
                recordId,
                key,
                componentListener,
                viewData
            )
            view.bindInputListeners(recordId, key, this, componentListener)
            view.bindText(viewData, this, componentListener)
            view.setActionTag(
                key,
                componentListener,
                recordId,
                TextKeyListener(view, this, recordId, componentListener)
            )
        }

        else -> {
            // The suggestion view is produced by the componentListener's onScroll callback. If it
            // returns null or a different type, nothing is added to parent and the function
            // returns.
            if (style.textStyle.enableSuggestions) {
                val autoSuggestText = componentListener.onScroll?.invoke(
                    this,
                    componentListener
                ) as? AutoSuggestTextView
                autoSuggestText ?: return
                autoSuggestText.setTextInputAction(recordId)
                autoSuggestText.restrictClipboard(componentListener)
                autoSuggestText.setActionTag(
                    key,
                    componentListener,
                    recordId,
                    SuggestionDataBinder(autoSuggestText, recordId, this)
                )
                // Unlike the other branches, this view is bound before it is added to parent.
                autoSuggestText.bindData(uiData(key), this, recordId)
                parent.addView(autoSuggestText)
                // When the grandparent is a ChipGroup with an id, the suggestion dropdown is
                // anchored to that group rather than to the text view.
                if (parent.parent is ChipGroup && (parent.parent as View).id != View.NO_ID) {
                    autoSuggestText.setDropDownAnchor((parent.parent as View).id)
                }
            } else {
                val view = EditText(context)
                view.layoutParams = view.createViewLayoutParams(itemSizeAttribute, parent)
                view.tag = key
                // Replaces the default EditText background so only the item style decides how the
                // field looks.
                view.setBackgroundResource(android.R.color.transparent)
                view.inputType = mapInputType(input.inputType)
                view.restrictClipboard(componentListener)
                parent.addView(view)
                // Listeners are attached before bindTextValue, so any setText performed there runs
                // with them already attached.
                view.bindInputListeners(recordId, key, this, componentListener)
                view.bindTextValue(viewData, this, componentListener, false)
                view.setActionTag(
                    key,
                    componentListener,
                    recordId,
                    EditTextDataListener(view, this, componentListener)
                )
            }
        }
    }
}
