/*
 * A LinearLayoutManager for the calendar RecyclerView that moves the list to the item holding a
 * given month, either at once or by a smooth scroll. Both paths first look up the month's adapter
 * position through the calendar view's adapter and do nothing if it is unknown. The immediate path
 * then posts a month-scroll notification to the adapter. The smooth path hands the position to
 * MonthScroller, whose overrides of t and u can subtract the offset of one tagged day view inside
 * the month item from the superclass result.
 */
package com.zoho.desk.ui.datetimepicker.date

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.datepicker.CalendarAdapter
import app.datepicker.CalendarDay
import app.datepicker.CalendarView
import calendar.CalendarMonth

class CalendarLayoutManager(private val calendarView: CalendarView, orientation: Int) :
    LinearLayoutManager(calendarView.context, orientation, false) {

    private fun getCalendarContext(): Context {
        return calendarView.context
    }

    private fun getCalendarAdapter(): CalendarAdapter {
        // The calendar view's adapter must be a CalendarAdapter; the cast throws if it is unset or
        // of another type.
        return calendarView.adapter as CalendarAdapter
    }

    /**
     * A null monthItem makes both overrides return the superclass result unchanged.
     */
    private inner class MonthScroller(position: Int, private val monthItem: CalendarDay?) :
        LinearSmoothScroller(getCalendarContext()) {

        init {
            p(position)
        }

        override fun t(view: View, snapPreference: Int): Int {
            val superDistance = super.t(view, snapPreference)

            if (monthItem == null) {
                return superDistance
            }

            // Subtracting the day view's offset within the month item shifts the target from the
            // item's edge to that day, margin included.
            return superDistance - computeMonthOffset(monthItem, view)
        }

        override fun u(view: View, snapPreference: Int): Int {
            val superDistance = super.u(view, snapPreference)

            if (monthItem == null) {
                return superDistance
            }

            return superDistance - computeMonthOffset(monthItem, view)
        }

        override fun B(): Int {
            return -1
        }

        override fun z(): Int {
            return -1
        }
    }

    // Position of the tagged day view inside the month item, plus the month margin.
    private fun computeMonthOffset(monthItem: CalendarDay, view: View): Int {
        // Day views are looked up by a tag equal to the date's hashCode; if none matches, the
        // offset is 0 and the scroll targets the item itself.
        val firstDayView = view.findViewWithTag<View>(monthItem.date.hashCode()) ?: return 0

        val rect = Rect()
        firstDayView.getDrawingRect(rect)
        (view as ViewGroup).offsetDescendantRectToMyCoords(firstDayView, rect)

        // Vertical calendars use the top edge plus monthMarginTop and horizontal ones the left
        // edge plus monthMarginStart; for example, a day at top 40 with a margin of 16 gives 56.
        return if (calendarView.isVertical) {
            rect.top + calendarView.monthMarginTop
        } else {
            rect.left + calendarView.monthMarginStart
        }
    }

    fun scrollToMonth(month: CalendarMonth) {
        val targetPosition = getCalendarAdapter().getMonthPosition(month)

        // An unknown month leaves the list where it is, and no listener is notified.
        if (targetPosition == RecyclerView.NO_POSITION) {
            return
        }

        scrollToPosition(targetPosition)
        // Posting defers the notification until after the queued scroll is handled, instead of
        // running it inside this call.
        calendarView.post { getCalendarAdapter().notifyMonthScrollListener() }
    }

    fun smoothScrollToMonth(month: CalendarMonth) {
        val targetPosition = getCalendarAdapter().getMonthPosition(month)

        if (targetPosition == RecyclerView.NO_POSITION) {
            return
        }

        // No day is passed, so the smooth scroll stops at the month item with no day offset.
        startSmoothScroll(MonthScroller(targetPosition, null))
    }
}
