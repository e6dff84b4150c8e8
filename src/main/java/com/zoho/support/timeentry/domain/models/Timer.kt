/*
 * Holds a timer's elapsed hours, minutes and seconds with its state and converts them to a total
 * in milliseconds. Instances move through Android Parcels: writeToParcel writes the base data,
 * then the three counts and the state, and CREATOR rebuilds a Timer through the Parcel
 * constructor. Equality and hashing use only the three counts and the state.
 */
package com.zoho.support.timeentry.domain.models

import android.os.Parcel
import android.os.Parcelable
import app.base.EntityId

class Timer(private val hours: Int, private val minutes:Int, private val seconds: Int, val state: State):
    EntityId(0L) {
    enum class State{
        INIT,
        RUNNING,
        PAUSED,
        AUTOPAUSED
    }
    /**
     * The counts become seconds in Int arithmetic, and the 1000L factor makes the final product a
     * Long; for example, 1 h 2 m 3 s gives 3600 + 120 + 3 = 3723 s, which is 3,723,000 ms.
     */
    fun getTotalMillis(): Long {
        return ((hours * 3600) + (minutes * 60) + seconds) * 1000L
    }

    enum class Action{
        START,
        STOP,
        PAUSE,
        RESUME
    }

    companion object {
        @JvmField
        val CREATOR = TimerCreator()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(hours)
        dest.writeInt(minutes)
        dest.writeInt(seconds)
        // State is an enum, so it is written as a Serializable and cast back to State when read.
        dest.writeSerializable(state)
    }

    /**
     * Reads hours, minutes, seconds and then state, so this order must match the writes of those
     * fields in writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readSerializable() as State,
    )

    override fun describeContents(): Int {
        return 0
    }

    class TimerCreator : Parcelable.Creator<Timer> {

        override fun createFromParcel(parcel: Parcel): Timer {
            return Timer(parcel)
        }

        override fun newArray(size: Int): Array<Timer?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Does not call super, so whatever EntityId holds is ignored; two timers with the same counts
     * and state are equal.
     */
    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is Timer) return false
        if(hours != other.hours) return false
        if(minutes != other.minutes) return false
        if(seconds != other.seconds) return false
        if(state != other.state) return false
        return true
    }

    /**
     * Combines the same four fields that equals compares, using factor 31, so equal timers hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = hours.hashCode()
        result = 31 * result + minutes.hashCode()
        result = 31 * result + seconds.hashCode()
        result = 31 * result + state.hashCode()
        return result
    }

    override fun toString(): String {
        return "Timer(hours=$hours, minutes=$minutes, seconds=$seconds, state=$state)"
    }

}
