/*
 * A time of day in hours, minutes and seconds that can be parcelled and ordered. Equality, hashing
 * and ordering all reduce to toSeconds, so two points are equal exactly when their total seconds
 * match. shift adds a signed amount modulo one day and rewrites only the components of the shifted
 * unit and larger units. The twelve- and twenty-four-hour helpers change hours in place, so
 * callers see the same object change.
 */
package com.zoho.desk.ui.datetimepicker.time

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

class TimePoint : Parcelable, Comparable<TimePoint> {
    var hours: Int = 0
        private set
    var minutes: Int = 0
        private set
    var seconds: Int = 0
        private set

    /**
     * Reads fields back in the same order that writeToParcel writes them.
     */
    internal companion object TimePointFactory {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TimePoint> {
            override fun newArray(size: Int): Array<TimePoint?> = arrayOfNulls(size)
            override fun createFromParcel(parcel: Parcel): TimePoint = TimePoint(parcel)
        }
    }

    /**
     * Values are taken as read, without the modulo reduction that the other constructor applies.
     */
    internal constructor(parcel: Parcel) {
        this.hours = parcel.readInt()
        this.minutes = parcel.readInt()
        this.seconds = parcel.readInt()
    }

    /**
     * Each part is reduced on its own with no carry, so 75 minutes becomes 15 while hours stay as
     * given; Kotlin's % keeps the sign, so -5 minutes stays -5.
     */
    internal constructor(hours: Int, minutes: Int = 0, seconds: Int = 0) {
        this.hours = hours % 24
        this.minutes = minutes % 60
        this.seconds = seconds % 60
    }

    internal constructor(timepoint: TimePoint) : this(timepoint.hours, timepoint.minutes, timepoint.seconds)

    enum class TimeUnitType {
        HOUR, MINUTE, SECOND
    }

    // Adds delta in the given unit; a negative component borrows one from the next larger unit.
    fun shift(unit: TimeUnitType, delta: Int) {
        // The delta is converted to seconds so it can be added to toSeconds in one step.
        var amount = delta
        if (unit == TimeUnitType.MINUTE) {
            amount *= 60
        }
        if (unit == TimeUnitType.HOUR) {
            amount *= 3600
        }
        // The inner % can be negative, so a full day is added and reduced again. For example,
        // 00:00:10 shifted by -20 seconds gives -10, then 86390, which is 23:59:50.
        val seconds = ((amount + this.toSeconds()) % (24 * 3600) + 24 * 3600) % (24 * 3600)

        // Seconds past the whole hour, from which minutes and seconds are taken.
        val remainder = seconds % 3600

        when (unit) {
            TimeUnitType.SECOND -> {
                if(remainder % 60 >= 0) {
                    this.seconds = remainder % 60
                } else {
                    this.seconds = remainder % 60 + 60
                    this.shift(TimeUnitType.MINUTE, -1)
                }
                if(remainder / 60 >= 0) {
                    this.minutes = remainder / 60
                } else {
                    this.minutes = remainder / 60 + 60
                    this.shift(TimeUnitType.HOUR, -1)
                }
                if(seconds / 3600 % 24 >= 0) {
                    // Hours wrap at 24: 23:30 shifted by +2 hours is 91800 seconds, reduced above
                    // to 5400, which gives 1.
                    this.hours = (seconds / 3600) % 24
                } else {
                    this.hours = seconds / 3600 % 24 + 24
                }
            }
            // Shifting by whole minutes leaves seconds unchanged, so only minutes and hours are
            // rewritten.
            TimeUnitType.MINUTE -> {
                if(remainder / 60 >= 0) {
                    this.minutes = remainder / 60
                } else {
                    this.minutes = remainder / 60 + 60
                    this.shift(TimeUnitType.HOUR, -1)
                }
                if(seconds / 3600 % 24 >= 0) {
                    this.hours = (seconds / 3600) % 24
                } else {
                    this.hours = seconds / 3600 % 24 + 24
                }
            }
            // Shifting by whole hours leaves minutes and seconds unchanged.
            TimeUnitType.HOUR -> {
                if(seconds / 3600 % 24 >= 0) {
                    this.hours = (seconds / 3600) % 24
                } else {
                    this.hours = seconds / 3600 % 24 + 24
                }
            }
        }
    }

    /**
     * The difference of total seconds, negative when this point is earlier; for example, 10:00:00
     * against 09:59:00 gives 60.
     */
    fun compareValue(t: TimePoint): Int {
        return hashCode() - t.hashCode()
    }

    /**
     * A null argument gives false. The comparison starts at the chosen unit and includes all
     * larger ones, so 10:15:30 and 10:15:45 match at MINUTE but not at SECOND.
     */
    fun isEqualAt(timepoint: TimePoint?, precision: TimeUnitType): Boolean {
        return timepoint != null && when (precision) {
            TimeUnitType.SECOND -> this.seconds == timepoint.seconds && this.minutes == timepoint.minutes && this.hours == timepoint.hours
            TimeUnitType.MINUTE -> this.minutes == timepoint.minutes && this.hours == timepoint.hours
            TimeUnitType.HOUR -> this.hours == timepoint.hours
        }
    }

    /**
     * HOUR is handled by the else branch.
     */
    fun getComponent(unit: TimeUnitType): Int {
        return when (unit) {
            TimeUnitType.SECOND -> seconds
            TimeUnitType.MINUTE -> minutes
            else -> hours
        }
    }

    val isAm: Boolean
        get() = this.hours < 12

    val isPm: Boolean
        get() = !this.isAm

    /**
     * 13 becomes 1 and 12 becomes 0; hours below 12 are left as they are.
     */
    fun toTwelveHour() {
        if (this.hours >= 12) {
            hours %= 12
        }
    }

    /**
     * 1 becomes 13 and 0 becomes 12; hours of 12 or more are left as they are.
     */
    fun toTwentyFourHour() {
        if (this.hours < 12) {
            hours = (hours + 12) % 24
        }
    }

    /**
     * For example, 10:15:30 gives 36000 + 900 + 30 = 36930.
     */
    fun toSeconds(): Int {
        return this.hours * 60 * 60 + this.minutes * 60 + this.seconds
    }

    override fun compareTo(other: TimePoint) : Int {
        return compareValue(other)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only a TimePoint of the exact same class can be equal, and then only when its total seconds
     * match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as TimePoint
        return if (this.hashCode() != other.hashCode()) false else true
    }

    /**
     * Total seconds serve as the hash, which keeps hashCode consistent with equals and
     * compareValue.
     */
    override fun hashCode(): Int {
        return this.toSeconds()
    }

    /**
     * Parts are not padded, so 9:05:00 prints as "9h 5m 0s".
     */
    override fun toString(): String {
        return "$hours" + "h " + this.minutes + "m " + this.seconds + "s"
    }

    /**
     * The write order must match the Parcel constructor's read order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.hours)
        dest.writeInt(this.minutes)
        dest.writeInt(this.seconds)
    }
}
