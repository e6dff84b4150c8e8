/*
 * Stateless helpers that size, style and orient views from screen density and locale, plus
 * week-day ordering for date pickers. Each works only on the arguments, context or view it is
 * given.
 */
package app.ui.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import app.datepicker.DateUtils2
import com.zoho.desk.ui.datetimepicker.date.data.WeekDay
import java.util.Calendar
import java.util.Locale

fun dpToPx(dp: Float, context: Context): Float {
    // applyDimension multiplies dp by display density, so 8 dp at density 2.0 gives 16 px.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        context.resources.displayMetrics
    )
}
fun Number.convertDimension(context: Context): Number = dpToPx(this.toFloat(), context)
fun View.applyRippleBackground() {
    // One empty state set matches every state, so the ripple is light gray throughout.
    val colorStateList = ColorStateList(
        arrayOf(IntArray(0)),
        intArrayOf(Color.LTGRAY)
    )

    val background: Drawable? = this.background
    // The previous background, possibly null, becomes the content layer; no mask is given.
    this.background = RippleDrawable(colorStateList, background, null)
}
fun View.setLocaleDirection(locale: Locale) {
    val direction = TextUtils.getLayoutDirectionFromLocale(locale)
    layoutDirection = direction

    // RTL, inherit and locale map to their text counterparts; any other value gives LTR text.
    val textDirection = when (direction) {
        View.LAYOUT_DIRECTION_RTL -> View.TEXT_DIRECTION_RTL
        View.LAYOUT_DIRECTION_INHERIT -> View.TEXT_DIRECTION_INHERIT
        View.LAYOUT_DIRECTION_LOCALE -> View.TEXT_DIRECTION_LOCALE
        else -> View.TEXT_DIRECTION_LTR
    }
    this.textDirection = textDirection
}
fun Locale.setLocaleDirectionAll( vararg views: View){
    views.forEach { it.setLocaleDirection(this) }
}
// Rotates the week days so that the locale's first day of the week comes first.
fun getWeekDaysOrdered(locale: Locale):Array<WeekDay> {
    val weekDays = WeekDay.values()
    locale.let {
        val defaultStartingDay = Calendar.getInstance(it).firstDayOfWeek
        // Sunday-first locales get the fresh values() array unrotated.
        return if (defaultStartingDay != Calendar.SUNDAY) {
            // With k as the weekDayIndex of the first day, entries k+1 to the end come first, then
            // 0 to k; for k = 0 on seven entries that is 1 to 6, then 0.
            weekDays.sliceArray(DateUtils2.weekDayIndex(defaultStartingDay) + 1..weekDays.indices.last) +
                    weekDays.sliceArray(0 until DateUtils2.weekDayIndex(defaultStartingDay) + 1)
        } else weekDays
    }
}
fun createCircleDrawable(): GradientDrawable {
    val circle = GradientDrawable()
    // Only the shape is set; color and size are left to the caller.
    circle.shape = GradientDrawable.OVAL
    return circle
}
