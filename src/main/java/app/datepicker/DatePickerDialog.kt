/*
 * Builds the whole dialog view tree in code and rebuilds it after every change. render clears root
 * and refills it with the header, a body, and the button row. The body holds either the year list
 * or the month row, week-day row and day grid. Two calendars hold the state: picked for the chosen
 * date and shown for the month on screen. showingYears decides which body is drawn. Setters go
 * through update, which stores the value and re-renders only once onCreate has built root, so they
 * may be called before show.
 */
package app.datepicker

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * A date picker dialog whose every part can be coloured: a header (year and picked date), a month
 * row with previous/next buttons, the week-day names, the day grid (picked day and today marked)
 * and a year list opened from the header year. OK reports the picked date to [listener] as
 * (dialog, year, month from 0, day of month); Cancel only closes the dialog.
 */
class DatePickerDialog(
    context: Context,
    private val listener: (DatePickerDialog, Int, Int, Int) -> Unit,
    year: Int,
    month: Int,
    dayOfMonth: Int
) : Dialog(context) {

    /**
     * Drives every date format, the week's first day and the upper-casing of button labels;
     * setLocale replaces it and re-renders.
     */
    private var locale: Locale = context.resources.configuration.locale
    /**
     * clear() zeroes the time fields first, so picked holds midnight of the given date. Under the
     * default lenient Calendar an out-of-range day rolls over, e.g. (2024, 1, 30) reads back as 1
     * March 2024.
     */
    private val picked: Calendar = Calendar.getInstance().apply { clear(); set(year, month, dayOfMonth) }
    // The month the grid shows; the arrows move it without changing the picked date.
    private val shown: Calendar = (picked.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }

    /**
     * Fills the header unless headerBackgroundColor is set. It is also the fallback for every null
     * colour below: picked-day circle, today text, buttons and picked year.
     */
    private var headerColor = DEFAULT_ACCENT
    private var headerBackgroundColor: Int? = null
    private var dateTextColor = Color.WHITE
    private var yearTextColor = Color.WHITE
    private var iconTintColor = Color.DKGRAY
    private var previousNextBackgroundColor = Color.TRANSPARENT
    private var previousNextTintColor = Color.DKGRAY
    private var windowBackgroundColor = Color.WHITE
    private var weekDayTextColor = Color.GRAY
    private var buttonTextColor: Int? = null
    private var selectedDayBackgroundTint: Int? = null
    private var selectedDayTextColor = Color.WHITE
    private var dayTextColor = Color.BLACK
    /**
     * Transparent by default, so today is marked only by its text colour until a tint is set.
     */
    private var todayBackgroundTint = Color.TRANSPARENT
    private var todayTextColor: Int? = null
    private var yearSeparatorColor = Color.LTGRAY
    private var yearSelectedColor: Int? = null
    private var yearPickerDefaultColor = Color.BLACK

    /**
     * Set by tapping the header year, cleared by tapping the header date or picking a year.
     */
    private var showingYears = false
    /**
     * Created in onCreate; update checks root so setters called earlier only store their value.
     */
    private lateinit var root: LinearLayout
    private lateinit var body: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        body = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        setContentView(root)
        render()
    }

    fun setLocale(locale: Locale) = update { this.locale = locale }
    fun setHeaderColor(color: Int) = update { headerColor = color }
    fun setHeaderBackgroundColor(color: Int) = update { headerBackgroundColor = color }
    fun setDateTextColor(color: Int) = update { dateTextColor = color }
    fun setYearTextColor(color: Int) = update { yearTextColor = color }
    fun setIconTintColor(color: Int) = update { iconTintColor = color }
    fun setPreviousNextBackgroundColor(color: Int) = update { previousNextBackgroundColor = color }
    fun setPreviousNextTintColor(color: Int) = update { previousNextTintColor = color }
    fun setWindowBackgroundColor(color: Int) = update { windowBackgroundColor = color }
    fun setWeekDayTextColor(color: Int) = update { weekDayTextColor = color }
    fun setButtonTextColor(color: Int) = update { buttonTextColor = color }
    fun setSelectedDayBackgroundTint(color: Int) = update { selectedDayBackgroundTint = color }
    fun setSelectedDayTextColor(color: Int) = update { selectedDayTextColor = color }
    fun setDayTextColor(color: Int) = update { dayTextColor = color }
    fun setTodayBackgroundTint(color: Int) = update { todayBackgroundTint = color }
    fun setTodayTextColor(color: Int) = update { todayTextColor = color }
    fun setYearSeparatorColor(color: Int) = update { yearSeparatorColor = color }
    fun setYearSelectedColor(color: Int) = update { yearSelectedColor = color }
    fun setYearPickerDefaultColor(color: Int) = update { yearPickerDefaultColor = color }

    /** The picked date as (year, month from 0, day of month). */
    fun getSelectedDate(): Triple<Int, Int, Int> =
        Triple(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH))

    private fun update(change: () -> Unit) {
        change()
        if (::root.isInitialized) render()
    }

    /**
     * Everything is rebuilt from the current fields, so colours and listeners never go stale. root
     * is cleared first so that body has no parent when it is added back.
     */
    private fun render() {
        window?.setBackgroundDrawable(ColorDrawable(windowBackgroundColor))
        root.removeAllViews()
        root.addView(header())
        body.removeAllViews()
        if (showingYears) body.addView(yearList()) else {
            body.addView(monthRow())
            body.addView(weekDayRow())
            body.addView(dayGrid())
        }
        root.addView(body)
        root.addView(buttons())
    }

    private fun header(): View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(headerBackgroundColor ?: headerColor)
        setPadding(dp(24), dp(16), dp(24), dp(16))
        addView(text(picked.get(Calendar.YEAR).toString(), yearTextColor, 16f).apply {
            // The active header part is fully opaque and the other is dimmed to 0.7.
            alpha = if (showingYears) 1f else 0.7f
            setOnClickListener { showingYears = true; render() }
        })
        addView(text(format("EEE, MMM d", picked), dateTextColor, 30f).apply {
            alpha = if (showingYears) 0.7f else 1f
            setOnClickListener { showingYears = false; render() }
        })
    }

    private fun monthRow(): View = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(dp(8), dp(8), dp(8), dp(8))
        // The arrows move only shown, whose day is always 1, and Calendar.add carries into the
        // year: January 2024 minus one month is December 2023.
        addView(arrow("\u2039") { shown.add(Calendar.MONTH, -1) })
        addView(text(format("MMMM yyyy", shown), iconTintColor, 16f).apply {
            gravity = Gravity.CENTER
            typeface = Typeface.DEFAULT_BOLD
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        })
        addView(arrow("\u203A") { shown.add(Calendar.MONTH, 1) })
    }

    private fun arrow(label: String, move: () -> Unit): View = text(label, previousNextTintColor, 22f).apply {
        gravity = Gravity.CENTER
        background = circle(previousNextBackgroundColor)
        layoutParams = LinearLayout.LayoutParams(dp(40), dp(40))
        setOnClickListener { move(); render() }
    }

    private fun weekDayRow(): View = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        val day = Calendar.getInstance(locale)
        for (i in 0 until 7) {
            // Maps i to a Calendar day constant from 1 to 7, starting at the locale's first day.
            // With Monday (2) first this gives 2 through 7, then (2-1+6)%7+1 = 1 for Sunday.
            day.set(Calendar.DAY_OF_WEEK, (firstDayOfWeek() - 1 + i) % 7 + 1)
            addView(text(format("EEEEE", day), weekDayTextColor, 12f).apply {
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(0, dp(32), 1f)
            })
        }
    }

    private fun dayGrid(): View = GridLayout(context).apply {
        columnCount = 7
        // Only year, month and day of today are compared, in sameDay.
        val today = Calendar.getInstance()
        // Blank cells before the first day, counted from the locale's first day of the week.
        val lead = (shown.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek() + 7) % 7
        val days = shown.getActualMaximum(Calendar.DAY_OF_MONTH)
        // The +7 in lead keeps it non-negative. A month starting on Sunday (1) with Monday (2)
        // first gives (1-2+7)%7 = 6 blanks. No blank cells follow the last day, so the last row
        // may be short.
        for (cell in 0 until lead + days) {
            // Cells below lead get a day below 1 and stay blank; with lead 3, cell 3 is day 1.
            val day = cell - lead + 1
            val view = if (day < 1) text("", dayTextColor, 14f) else {
                val isPicked = sameDay(picked, day)
                val isToday = sameDay(today, day)
                val color = when {
                    // A picked day that is also today is drawn as picked.
                    isPicked -> selectedDayTextColor
                    isToday -> todayTextColor ?: headerColor
                    else -> dayTextColor
                }
                text(day.toString(), color, 14f).apply {
                    background = when {
                        isPicked -> circle(selectedDayBackgroundTint ?: headerColor)
                        isToday -> circle(todayBackgroundTint)
                        else -> null
                    }
                    setOnClickListener {
                        // Puts the pick into the shown month, so after the arrows a tap moves
                        // picked to that month too.
                        picked.set(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), day)
                        render()
                    }
                }
            }
            view.gravity = Gravity.CENTER
            // Row is cell / 7 and column cell % 7. Width 0 with weight 1 shares the width evenly
            // among the seven columns.
            view.layoutParams = GridLayout.LayoutParams(
                GridLayout.spec(cell / 7), GridLayout.spec(cell % 7, 1f)
            ).apply { width = 0; height = dp(40) }
            addView(view)
        }
    }

    private fun yearList(): View = ScrollView(context).apply {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(300))
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        var pickedView: View? = null
        // 1900 to 2100 inclusive: 201 rows, each followed by a one-pixel separator.
        for (year in MIN_YEAR..MAX_YEAR) {
            val isPicked = year == picked.get(Calendar.YEAR)
            val view = text(year.toString(), if (isPicked) yearSelectedColor ?: headerColor else yearPickerDefaultColor,
                if (isPicked) 22f else 16f).apply {
                gravity = Gravity.CENTER
                setPadding(0, dp(12), 0, dp(12))
                setOnClickListener {
                    // The day is kept, clamped to the new month length (29 February in a non-leap year becomes the 28th).
                    val day = picked.get(Calendar.DAY_OF_MONTH)
                    // Moving to day 1 before changing the year stops a lenient roll-over, so 29
                    // February 2024 does not turn into 1 March 2023.
                    picked.set(Calendar.DAY_OF_MONTH, 1)
                    picked.set(Calendar.YEAR, year)
                    picked.set(Calendar.DAY_OF_MONTH, minOf(day, picked.getActualMaximum(Calendar.DAY_OF_MONTH)))
                    // shown keeps day 1; only its year and month follow the new pick.
                    shown.set(Calendar.YEAR, year)
                    shown.set(Calendar.MONTH, picked.get(Calendar.MONTH))
                    showingYears = false
                    render()
                }
            }
            if (isPicked) pickedView = view
            list.addView(view)
            list.addView(View(context).apply {
                setBackgroundColor(yearSeparatorColor)
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
            })
        }
        addView(list)
        // post runs after layout, when top and height are known, and centres the picked year.
        // ScrollView clamps the negative offsets near the list start.
        post { pickedView?.let { scrollTo(0, it.top - height / 2) } }
    }

    private fun buttons(): View = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.END
        setPadding(dp(8), dp(8), dp(8), dp(8))
        val color = buttonTextColor ?: headerColor
        // Cancel closes the dialog without calling listener.
        addView(button(context.getString(android.R.string.cancel), color) { dismiss() })
        addView(button(context.getString(android.R.string.ok), color) {
            // Reads through getSelectedDate, so the month passed on is zero-based.
            val (y, m, d) = getSelectedDate()
            listener(this@DatePickerDialog, y, m, d)
            dismiss()
        })
    }

    /**
     * Upper-cased with the dialog's locale rather than the device default.
     */
    private fun button(label: String, color: Int, onClick: () -> Unit): View = text(label.uppercase(locale), color, 14f).apply {
        typeface = Typeface.DEFAULT_BOLD
        setPadding(dp(16), dp(12), dp(16), dp(12))
        setOnClickListener { onClick() }
    }

    private fun text(value: String, color: Int, sizeSp: Float) = TextView(context).apply {
        text = value
        setTextColor(color)
        textSize = sizeSp
    }

    private fun circle(color: Int) = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
    }

    /**
     * Compares against shown, so it only matches dates in the month on screen.
     */
    private fun sameDay(day: Calendar, dayOfMonth: Int) = day.get(Calendar.YEAR) == shown.get(Calendar.YEAR) &&
        day.get(Calendar.MONTH) == shown.get(Calendar.MONTH) && day.get(Calendar.DAY_OF_MONTH) == dayOfMonth

    private fun firstDayOfWeek() = Calendar.getInstance(locale).firstDayOfWeek

    private fun format(pattern: String, day: Calendar) = SimpleDateFormat(pattern, locale).format(day.time)

    /**
     * Converts dp to pixels, truncating; 40 dp at density 2.75 gives 110.
     */
    private fun dp(value: Int) = (value * context.resources.displayMetrics.density).toInt()

    companion object {
        // toInt() turns the Long literal into the Int colour form that Android colour setters
        // take.
        private const val DEFAULT_ACCENT = 0xFF1976D2.toInt()
        private const val MIN_YEAR = 1900
        private const val MAX_YEAR = 2100
    }
}
