/*
 * Builds the whole dialog in code and draws it from a few fields: the picked hour and minute,
 * whether the clock is setting minutes, and the colours and locale. Setters called after onCreate,
 * taps on the header and the end of a touch on the clock all rebuild the header, clock and buttons
 * through render(), while a drag only repaints the clock. The clock turns touch angles into values
 * and, on release after setting the hour, moves on to the minutes. The time is reported only when
 * OK is pressed.
 */
package timepicker

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import java.text.DateFormatSymbols
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * A time picker dialog whose parts can be coloured: a header showing the time (hour and minute
 * can be tapped to choose which one the clock sets; the active part uses the selected colour, the
 * other parts the unselected colour), a clock face (circle colour) whose hand runs from the start
 * to the end colour, and OK/Cancel buttons. OK reports (dialog, hour of day 0-23, minute) to
 * [listener]; Cancel only closes the dialog. With [is24Hour] false the clock shows 1-12 and the
 * header offers AM/PM.
 */
class TimePickerDialog(
    context: Context,
    private val listener: (TimePickerDialog, Int, Int) -> Unit,
    hourOfDay: Int,
    minute: Int,
    private val is24Hour: Boolean
) : Dialog(context) {

    /**
     * Start values out of range are clamped, so 25 becomes 23 and -5 becomes 0.
     */
    private var hour = hourOfDay.coerceIn(0, 23)
    private var minute = minute.coerceIn(0, 59)
    /**
     * False while the clock sets the hour, true while it sets the minute; the header and the clock
     * both read it.
     */
    private var settingMinutes = false

    private var locale: Locale = context.resources.configuration.locale
    private var tintColor = DEFAULT_ACCENT
    /**
     * The nullable colours fall back to tintColor when unset, and the hand's colours fall back to
     * selectorColor first.
     */
    private var timeDisplayColor: Int? = null
    private var selectedColor = Color.WHITE
    private var unselectedColor = Color.argb(0xB3, 0xFF, 0xFF, 0xFF)
    private var backgroundColor = Color.WHITE
    private var selectorColor: Int? = null
    private var okButtonColor: Int? = null
    private var cancelButtonColor: Int? = null
    private var circleViewColor = Color.rgb(0xEE, 0xEE, 0xEE)
    private var startColor: Int? = null
    private var endColor: Int? = null

    /**
     * Set in onCreate; render() must not run before that, which update() checks.
     */
    private lateinit var root: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        setContentView(root)
        render()
    }

    /**
     * A null locale keeps the current one.
     */
    fun setLocale(locale: Locale?) = update { this.locale = locale ?: this.locale }
    fun setTintColor(color: Int) = update { tintColor = color }
    fun setTimeDisplayColor(color: Int) = update { timeDisplayColor = color }
    fun setSelectedColor(color: Int) = update { selectedColor = color }
    fun setUnselectedColor(color: Int) = update { unselectedColor = color }
    fun setBackgroundColor(color: Int) = update { backgroundColor = color }
    fun setSelectorColor(color: Int) = update { selectorColor = color }
    fun setOkButtonColor(color: Int) = update { okButtonColor = color }
    fun setCancelButtonColor(color: Int) = update { cancelButtonColor = color }
    fun setCircleViewColor(color: Int) = update { circleViewColor = color }
    fun setStartColor(color: Int) = update { startColor = color }
    fun setEndColor(color: Int) = update { endColor = color }

    /** The picked time as (hour of day 0-23, minute). */
    fun getSelectedTime(): Pair<Int, Int> = Pair(hour, minute)

    /**
     * Setters called before the dialog is created only store their value, and the render() in
     * onCreate then applies all of them.
     */
    private fun update(change: () -> Unit) {
        change()
        if (::root.isInitialized) render()
    }

    private fun render() {
        window?.setBackgroundDrawable(ColorDrawable(backgroundColor))
        // The layout is rebuilt from scratch each time, so every view shows the current fields and
        // no old listener stays attached.
        root.removeAllViews()
        root.addView(header())
        root.addView(ClockView(context).apply {
            layoutParams = LinearLayout.LayoutParams(dp(264), dp(264)).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                setMargins(dp(16), dp(16), dp(16), dp(8))
            }
        })
        root.addView(buttons())
    }

    private fun header(): View = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
        setBackgroundColor(timeDisplayColor ?: tintColor)
        setPadding(dp(24), dp(20), dp(24), dp(20))
        // In 12-hour mode hour 0 shows 12, 12 shows 12 and 13 shows 1; in 24-hour mode hours are
        // zero-padded, so 7 shows 07.
        val shownHour = if (is24Hour) hour else (hour % 12).let { if (it == 0) 12 else it }
        addView(text(String.format(locale, if (is24Hour) "%02d" else "%d", shownHour), part(!settingMinutes), 44f).apply {
            setOnClickListener { settingMinutes = false; render() }
        })
        addView(text(":", unselectedColor, 44f))
        addView(text(String.format(locale, "%02d", minute), part(settingMinutes), 44f).apply {
            setOnClickListener { settingMinutes = true; render() }
        })
        if (!is24Hour) {
            val amPm = DateFormatSymbols.getInstance(locale).amPmStrings
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(dp(12), 0, 0, 0)
                // Choosing AM on a PM time subtracts 12, so 15 becomes 3, and PM adds 12; choosing
                // the half already set changes nothing.
                addView(text(amPm[0], part(hour < 12), 16f).apply {
                    setOnClickListener { if (hour >= 12) hour -= 12; render() }
                })
                addView(text(amPm[1], part(hour >= 12), 16f).apply {
                    setOnClickListener { if (hour < 12) hour += 12; render() }
                })
            })
        }
    }

    private fun part(active: Boolean) = if (active) selectedColor else unselectedColor

    private fun buttons(): View = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.END
        setPadding(dp(8), dp(8), dp(8), dp(8))
        // Cancel dismisses the dialog without calling the listener.
        addView(button(context.getString(android.R.string.cancel), cancelButtonColor ?: tintColor) { dismiss() })
        addView(button(context.getString(android.R.string.ok), okButtonColor ?: tintColor) {
            // The listener gets the hour of day 0-23 even in 12-hour mode, and it runs before the
            // dialog is dismissed.
            listener(this@TimePickerDialog, hour, minute)
            dismiss()
        })
    }

    private fun button(label: String, color: Int, click: () -> Unit): View = text(label.uppercase(locale), color, 14f).apply {
        setPadding(dp(16), dp(12), dp(16), dp(12))
        setOnClickListener { click() }
    }

    private fun text(value: String, color: Int, sizeSp: Float) = TextView(context).apply {
        text = value
        setTextColor(color)
        textSize = sizeSp
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Converts density-independent pixels to whole pixels; at density 2.5, 16 gives 40.
     */
    private fun dp(value: Int) = (value * context.resources.displayMetrics.density).roundToInt()

    /** The clock face: 12 marks (hours, or minutes in fives; in 24-hour mode an inner ring holds 12-23), a hand to the picked value; touch sets it. */
    private inner class ClockView(context: Context) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val cx = width / 2f
            val cy = height / 2f
            val radius = min(cx, cy)
            // The paint is reused between frames, so the gradient left by the last frame's hand is
            // cleared before the face is filled.
            paint.shader = null
            paint.style = Paint.Style.FILL
            paint.color = circleViewColor
            canvas.drawCircle(cx, cy, radius, paint)

            val marks = radius * 0.82f
            val inner = radius * 0.55f
            // In 24-hour mode hours 12-23 sit on the inner ring, so the hand is shortened to reach
            // them.
            val handLength = if (!settingMinutes && is24Hour && hour >= 12) inner else marks
            // The fraction of a full turn: hour 15 gives 3/12 = 0.25 and minute 45 gives 0.75.
            val fraction = if (settingMinutes) minute / 60f else (hour % 12) / 12f
            // Subtracting 90 degrees puts zero at the top; 0.25 of a turn gives 0 degrees, which
            // points right at 3 o'clock because canvas y grows downward.
            val angle = Math.toRadians((fraction * 360f - 90f).toDouble())
            val hx = cx + (handLength * cos(angle)).toFloat()
            val hy = cy + (handLength * sin(angle)).toFloat()
            val from = startColor ?: selectorColor ?: tintColor
            val to = endColor ?: selectorColor ?: tintColor
            paint.shader = LinearGradient(cx, cy, hx, hy, from, to, Shader.TileMode.CLAMP)
            paint.strokeWidth = radius * 0.02f
            canvas.drawLine(cx, cy, hx, hy, paint)
            paint.shader = null
            // The centre dot takes the start colour and the knob at the tip takes the end colour;
            // the picked label is drawn over the knob afterwards.
            paint.color = from
            canvas.drawCircle(cx, cy, radius * 0.03f, paint)
            paint.color = to
            canvas.drawCircle(hx, hy, radius * 0.13f, paint)

            paint.textSize = radius * 0.14f
            // There are 24 labels only when picking hours in 24-hour mode; minutes always use 12
            // marks in steps of five.
            for (i in 0 until (if (is24Hour && !settingMinutes) 24 else 12)) {
                // In 12-hour mode the top mark reads 12, not 0.
                val value = if (settingMinutes) i * 5 else if (i == 0 && !is24Hour) 12 else i
                val a = Math.toRadians((i % 12 * 30f - 90f).toDouble())
                // Labels 0-11 go on the outer ring and 12-23 on the inner ring, at the same angle
                // as i minus 12.
                val r = if (i < 12) marks else inner
                val x = cx + (r * cos(a)).toFloat()
                // drawText puts the baseline at y, so shifting by half of ascent plus descent
                // centres the digits on the mark.
                val y = cy + (r * sin(a)).toFloat() - (paint.descent() + paint.ascent()) / 2
                // In 12-hour mode hours 0 and 12 both highlight the top mark; a minute that is not
                // a multiple of five highlights no label.
                val picked = if (settingMinutes) minute == value else if (is24Hour) hour == i else hour % 12 == i
                paint.color = if (picked) Color.WHITE else Color.DKGRAY
                canvas.drawText(String.format(locale, if (settingMinutes) "%02d" else "%d", value), x, y, paint)
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            val dx = event.x - width / 2f
            val dy = event.y - height / 2f
            // atan2 gives 0 at 3 o'clock; adding 90 and wrapping negatives puts 0 at the top with
            // angles growing clockwise, so a touch at 9 o'clock gives 270.
            var degrees = Math.toDegrees(atan2(dy.toDouble(), dx.toDouble())) + 90.0
            if (degrees < 0) degrees += 360.0
            if (settingMinutes) {
                // Six degrees per minute, rounded: 90 gives 15, and 357 rounds to 60, which wraps
                // to 0.
                minute = ((degrees / 6.0).roundToInt()) % 60
            } else {
                // Thirty degrees per hour: 90 gives 3, and 345 rounds to 12, which wraps to 0.
                val h12 = ((degrees / 30.0).roundToInt()) % 12
                // 0.685 of the radius lies midway between the outer ring (0.82) and the inner ring
                // (0.55), so a touch nearer the inner labels picks 12-23.
                val innerRing = hypot(dx, dy) < min(width, height) / 2f * 0.685f
                // In 12-hour mode the AM/PM half is kept, so at hour 14 a touch on 3 gives 15.
                hour = h12 + if (is24Hour) (if (innerRing) 12 else 0) else if (hour >= 12) 12 else 0
            }
            // While dragging only the clock repaints; the header shows the new value once the
            // finger is lifted.
            if (event.action == MotionEvent.ACTION_UP && !settingMinutes) {
                // As on a watch face: after the hour, the clock moves on to the minutes.
                settingMinutes = true
                render()
            } else if (event.action == MotionEvent.ACTION_UP) {
                render()
            } else {
                invalidate()
            }
            // Returning true claims the gesture, so the move and up events keep arriving.
            return true
        }
    }

    private companion object {
        /**
         * The starting tintColor, used by the header, the buttons and the hand until other colours
         * are set.
         */
        val DEFAULT_ACCENT = Color.rgb(0x00, 0x96, 0x88)
    }
}
