/*
 * Makes a text view open a themed date picker on click and reports the picked value through
 * onTextChange. Each click reads the bound item's current date as the starting point, builds a
 * fresh DatePickerDialog, sets its locale and colors from the item's named conditional styles, and
 * shows it. For the dateTimePicker input type, the date callback then opens a TimePickerDialog
 * styled the same way, and only that dialog's callback emits the combined date and time. Other
 * input types emit as soon as a day is picked.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import android.widget.TextView
import app.datepicker.DatePickerDialog
import com.zoho.desk.platform.binder.core.data.ZPlatformDate
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPInputType
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPItem
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.ui.classic.resolveConditionalStyle
import com.zoho.desk.platform.sdk.ui.theme.ThemeColorResolver
import timepicker.TimePickerDialog

internal fun TextView.attachDateClickListener(
    item: ZPItem,
    componentListener: ComponentListener,
    viewData: ObservableDataItem,
    onTextChange: DateChangeHandler
) {
    // Read once when the listener is attached, so changing the item's input type later does not
    // affect this listener.
    val datePickerMode = item.input.inputType
    this.setOnClickListener { v ->
        val dataProvider = componentListener.appDataProvider
        val themePalettes = dataProvider.themeColorPalettes
        // Read on every click rather than at attach time, so the picker opens at the latest bound
        // value; when it holds no date, ZPlatformDate.getInstance() supplies the starting fields.
        val current = viewData.value.date
        val initial = current ?: ZPlatformDate.getInstance()
        val initialYear = initial.year
        val initialMonth = initial.month
        val initialDay = initial.date
        val initialHour = initial.hour
        val initialMinute = initial.minute

        val context = this.context
        // Built anew on each click, so styles and locale are resolved again every time the picker
        // opens.
        val dialog = DatePickerDialog(
            context,
            { _, year, month, day ->
                if (datePickerMode == ZPInputType.dateTimePicker) {
                    val timeDialog = TimePickerDialog(
                        context,
                        { _, hour, minute -> onTextChange(ZPlatformDate(year, month, day, hour, minute)) },
                        initialHour, initialMinute,
                        false
                    )
                    // The app's configured locale wins; the context's configuration locale is used
                    // only when the configuration returns none.
                    val timeLocale = ZPlatformSDK.getConfiguration(dataProvider.appId).locale
                        ?: timeDialog.context.resources.configuration.locale
                    timeDialog.setLocale(timeLocale)

                    // Every color here and below is applied only when the style exists, the id is
                    // set and the resolver returns a color, so any missing piece leaves that part
                    // of the dialog at its default.
                    ThemeColorResolver.resolve(item.style.tintColorId, themePalettes, null)?.let { timeDialog.setTintColor(it) }

                    // Each named conditional style feeds up to three setters from its background,
                    // tint and text color; the mapping differs per style, so check the setter
                    // before changing a style key.
                    val timeHeaderStyle = item.resolveConditionalStyle(componentListener, "ZPlatformTimeHeader")
                    timeHeaderStyle?.bgColorId?.let { ThemeColorResolver.resolve(it, themePalettes, null)?.let { c -> timeDialog.setTimeDisplayColor(c) } }
                    timeHeaderStyle?.tintColorId?.let { ThemeColorResolver.resolve(it, themePalettes, null)?.let { c -> timeDialog.setSelectedColor(c) } }
                    timeHeaderStyle?.textStyle?.textColorId?.let { ThemeColorResolver.resolve(it, themePalettes, null)?.let { c -> timeDialog.setUnselectedColor(c) } }

                    val timePickerStyle = item.resolveConditionalStyle(componentListener, "ZPlatformTimePicker")
                    timePickerStyle?.bgColorId?.let { ThemeColorResolver.resolve(it, themePalettes, null)?.let { c -> timeDialog.setBackgroundColor(c) } }
                    timePickerStyle?.tintColorId?.let { ThemeColorResolver.resolve(it, themePalettes, null)?.let { c -> timeDialog.setSelectorColor(c) } }
                    // One text color drives both the OK and Cancel buttons.
                    timePickerStyle?.textStyle?.textColorId?.let { ThemeColorResolver.resolve(it, themePalettes, null)?.let { c -> timeDialog.setOkButtonColor(c); timeDialog.setCancelButtonColor(c) } }

                    val clockStyle = item.resolveConditionalStyle(componentListener, "ZPlatformCircularView")
                    clockStyle?.bgColorId?.let { ThemeColorResolver.resolve(it, themePalettes, null)?.let { c -> timeDialog.setCircleViewColor(c) } }
                    clockStyle?.tintColorId?.let { ThemeColorResolver.resolve(it, themePalettes, null)?.let { c -> timeDialog.setStartColor(c) } }
                    clockStyle?.textStyle?.textColorId?.let { ThemeColorResolver.resolve(it, themePalettes, null)?.let { c -> timeDialog.setEndColor(c) } }

                    timeDialog.show()
                } else {
                    // Date-only modes report the picked day with -1 in both the hour and minute
                    // slots.
                    onTextChange(ZPlatformDate(year, month, day, -1, -1))
                }
            },
            initialYear, initialMonth, initialDay
        )
        // Same locale rule as the time dialog: the app configuration first, then the context's
        // configuration.
        val locale = ZPlatformSDK.getConfiguration(dataProvider.appId).locale
            ?: dialog.context.resources.configuration.locale

        dialog.setLocale(locale)

        ThemeColorResolver.resolve(item.style.tintColorId, themePalettes, null)?.let { dialog.setHeaderColor(it) }

        val dateHeaderStyle = item.resolveConditionalStyle(componentListener, "ZPlatformDateHeader")
        dateHeaderStyle?.bgColorId?.let { ThemeColorResolver.resolve(it, themePalettes, null)?.let { c -> dialog.setHeaderBackgroundColor(c) } }
        dateHeaderStyle?.tintColorId?.let { ThemeColorResolver.resolve(it, themePalettes, null)?.let { c -> dialog.setDateTextColor(c) } }
        dateHeaderStyle?.textStyle?.textColorId?.let { ThemeColorResolver.resolve(it, themePalettes, null)?.let { c -> dialog.setYearTextColor(c) } }

        val calendarHeaderStyle = item.resolveConditionalStyle(componentListener, "ZPlatformCalendarHeader")
        // Here the text color goes to the icon tint, while the background and tint go to the
        // previous and next controls.
        calendarHeaderStyle?.textStyle?.textColorId?.let { ThemeColorResolver.resolve(it, themePalettes, null)?.let { c -> dialog.setIconTintColor(c) } }
        calendarHeaderStyle?.bgColorId?.let { ThemeColorResolver.resolve(it, themePalettes, null)?.let { c -> dialog.setPreviousNextBackgroundColor(c) } }
        calendarHeaderStyle?.tintColorId?.let { ThemeColorResolver.resolve(it, themePalettes, null)?.let { c -> dialog.setPreviousNextTintColor(c) } }

        val datePickerStyle = item.resolveConditionalStyle(componentListener, "ZPlatformDatePicker")
        datePickerStyle?.bgColorId?.let { ThemeColorResolver.resolve(it, themePalettes, null)?.let { c -> dialog.setWindowBackgroundColor(c) } }
        datePickerStyle?.tintColorId?.let { ThemeColorResolver.resolve(it, themePalettes, null)?.let { c -> dialog.setWeekDayTextColor(c) } }
        datePickerStyle?.textStyle?.textColorId?.let { ThemeColorResolver.resolve(it, themePalettes, null)?.let { c -> dialog.setButtonTextColor(c) } }

        val dateStyle = item.resolveConditionalStyle(componentListener, "ZPlatformDate")
        dateStyle?.bgColorId?.let { ThemeColorResolver.resolve(it, themePalettes, null)?.let { c -> dialog.setSelectedDayBackgroundTint(c) } }
        dateStyle?.tintColorId?.let { ThemeColorResolver.resolve(it, themePalettes, null)?.let { c -> dialog.setSelectedDayTextColor(c) } }
        dateStyle?.textStyle?.textColorId?.let { ThemeColorResolver.resolve(it, themePalettes, null)?.let { c -> dialog.setDayTextColor(c) } }

        val currentDateStyle = item.resolveConditionalStyle(componentListener, "ZPlatformCurrentDate")
        // ZPlatformCurrentDate has no tint mapping; only its background and text color are used.
        currentDateStyle?.bgColorId?.let { ThemeColorResolver.resolve(it, themePalettes, null)?.let { c -> dialog.setTodayBackgroundTint(c) } }
        currentDateStyle?.textStyle?.textColorId?.let { ThemeColorResolver.resolve(it, themePalettes, null)?.let { c -> dialog.setTodayTextColor(c) } }

        val yearPickerStyle = item.resolveConditionalStyle(componentListener, "ZPlatformYearPicker")
        yearPickerStyle?.bgColorId?.let { ThemeColorResolver.resolve(it, themePalettes, null)?.let { c -> dialog.setYearSeparatorColor(c) } }
        yearPickerStyle?.tintColorId?.let { ThemeColorResolver.resolve(it, themePalettes, null)?.let { c -> dialog.setYearSelectedColor(c) } }
        yearPickerStyle?.textStyle?.textColorId?.let { ThemeColorResolver.resolve(it, themePalettes, null)?.let { c -> dialog.setYearPickerDefaultColor(c) } }
        dialog.show()
    }
}
