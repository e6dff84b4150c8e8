/*
 * Carries a department's time-tracking settings (ticket, task and event preferences, billing type,
 * fixed cost and a per-key cost mapping) and moves them through an Android Parcel. writeToParcel
 * and CREATOR.createFromParcel must walk the fields in the same order. Each nullable field is
 * preceded by an int flag, 0 for null and 1 for present, and enums travel by constant name. The
 * nested Task and Event classes follow the same flag-then-name layout, and each enum offers fromId
 * to map numeric ids to constants.
 */
package com.zoho.support.timeentry.domain.models

import android.os.Parcel
import android.os.Parcelable
import app.base.EntityId

data class TimeTrackingPreference(
    val departmentId: String,
    val ticketPreference: TicketPreference?,
    val billingType: BillingType?,
    val fixedCost: Double,
    val taskPreference: Task?,
    val isTimeTracking: Boolean,
    val isBillable: Boolean,
    var costMapping: HashMap<String, Double>?,
    val eventPreference: Event?
) : EntityId(0L) {

    /**
     * The write order is departmentId, ticket preference, billing type, fixedCost, task
     * preference, isTimeTracking, isBillable, cost mapping, then event preference. Adding or
     * moving a field needs the same change in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(departmentId)
        if (ticketPreference == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            ticketPreference.writeToParcel(parcel, flags)
        }
        if (billingType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The name is stored, not the id, so renaming a constant makes valueOf throw on data
            // written under the old name.
            parcel.writeString(billingType.name)
        }
        parcel.writeDouble(fixedCost)
        if (taskPreference == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            taskPreference.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (isTimeTracking) 1 else 0)
        parcel.writeInt(if (isBillable) 1 else 0)
        if (costMapping == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // costMapping is a var, so it cannot be smart-cast and needs !!. For a map of "a" to
            // 1.5 and "b" to 2.0, the parcel gets 1 and 2, then each key and value in the map's
            // iteration order.
            parcel.writeInt(costMapping!!.size)
            for ((key, value) in costMapping!!) {
                parcel.writeString(key)
                parcel.writeDouble(value)
            }
        }
        if (eventPreference == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            eventPreference.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<TimeTrackingPreference> {
        override fun createFromParcel(parcel: Parcel): TimeTrackingPreference {
            // A null department string in the parcel throws here through !!.
            val departmentId = parcel.readString()!!
            // This value becomes ticketPreference in the constructor.
            val autoTrackPreference = if (parcel.readInt() != 0) {
                TicketPreference.CREATOR.createFromParcel(parcel)
            } else null
            val billingType = if (parcel.readInt() != 0) BillingType.valueOf(parcel.readString()!!) else null
            val fixedCost = parcel.readDouble()
            val taskPreference = if (parcel.readInt() != 0) {
                Task.CREATOR.createFromParcel(parcel)
            } else {
                null
            }
            val isTimeTracking =
                parcel.readInt() != 0
            val isBillable = parcel.readInt() != 0
            val costMapping = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                // Capacity is sized from the written count, and the keys come from a map, so none
                // repeat.
                val map : HashMap<String, Double> = HashMap(size)
                repeat(size) {
                    val key = parcel.readString()!!
                    val value = parcel.readDouble()
                    map[key] = value
                }
                map
            } else null
            val eventPreference = if (parcel.readInt() != 0) {
                Event.CREATOR.createFromParcel(parcel)
            } else {
                null
            }
            return TimeTrackingPreference(
                departmentId, autoTrackPreference, billingType, fixedCost,
                taskPreference, isTimeTracking, isBillable, costMapping, eventPreference
            )
        }

        override fun newArray(size: Int): Array<TimeTrackingPreference?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Task preference holds an optional track mode plus an enabled flag. As a plain class, it
     * defines equals, hashCode and toString by hand over both fields.
     */
    class Task(val trackMode: TrackMode?, val isTasksEnabled: Boolean) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (trackMode == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeString(trackMode.name)
            }
            parcel.writeInt(if (isTasksEnabled) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun toString(): String {
            return "Task(trackMode=$trackMode, isTasksEnabled=$isTasksEnabled)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Task) return false

            if (trackMode != other.trackMode) return false
            if (isTasksEnabled != other.isTasksEnabled) return false

            return true
        }

        override fun hashCode(): Int {
            // With trackMode null and isTasksEnabled true, the result is 31 * 0 + 1231 = 1231,
            // since Boolean.hashCode gives 1231 for true.
            var result = trackMode?.hashCode() ?: 0
            result = 31 * result + isTasksEnabled.hashCode()
            return result
        }

        enum class TrackMode(val id: Int) {
            CONSECUTIVE(0), CONCURRENT(1);

            companion object {
                /**
                 * Ids other than 0 and 1 give null. The parcel itself uses the constant name, not
                 * this id.
                 */
                fun fromId(id: Int): TrackMode? = when (id) {
                    0 -> CONSECUTIVE
                    1 -> CONCURRENT
                    else -> null
                }
            }
        }

        companion object CREATOR : Parcelable.Creator<Task> {
            override fun createFromParcel(parcel: Parcel): Task {
                val trackMode = if (parcel.readInt() != 0) {
                    TrackMode.valueOf(parcel.readString()!!)
                } else null
                val isTasksEnabled = parcel.readInt() != 0
                return Task(trackMode, isTasksEnabled)
            }

            override fun newArray(size: Int): Array<Task?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Event preference has the same shape and parcel layout as Task. Its TrackMode is a separate
     * enum, so the two enums are not interchangeable.
     */
    class Event(val trackMode: TrackMode?, val isEventEnabled: Boolean) : Parcelable {


        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (trackMode == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeString(trackMode.name)
            }
            parcel.writeInt(if (isEventEnabled) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun toString(): String {
            return "Event(trackMode=$trackMode, isEventEnabled=$isEventEnabled)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Event) return false

            if (trackMode != other.trackMode) return false
            if (isEventEnabled != other.isEventEnabled) return false

            return true
        }

        override fun hashCode(): Int {
            var result = trackMode?.hashCode() ?: 0
            result = 31 * result + isEventEnabled.hashCode()
            return result
        }

        /**
         * id is private, so outside code converts only through fromId.
         */
        enum class TrackMode(private val id: Int) {
            CONSECUTIVE(0), CONCURRENT(1);

            companion object {
                fun fromId(id: Int): TrackMode? = when (id) {
                    0 -> CONSECUTIVE
                    1 -> CONCURRENT
                    else -> null
                }
            }
        }

        /**
         * Holds the actual reading logic. CREATOR builds a fresh EventCreator on each call and
         * delegates to it.
         */
        class EventCreator : Parcelable.Creator<Event> {
            override fun createFromParcel(parcel: Parcel): Event {
                val trackMode = if (parcel.readInt() != 0) {
                    TrackMode.valueOf(parcel.readString()!!)
                } else null
                val isEventEnabled = parcel.readInt() != 0
                return Event(trackMode, isEventEnabled)
            }

            override fun newArray(size: Int): Array<Event?> {
                return arrayOfNulls(size)
            }
        }

        companion object CREATOR : Parcelable.Creator<Event> {
            override fun createFromParcel(parcel: Parcel): Event = EventCreator().createFromParcel(parcel)
            override fun newArray(size: Int): Array<Event?> = EventCreator().newArray(size)
        }

    }

    /**
     * Billing types are keyed by ids 1 to 4, and fromId returns null for any other id, such as 0.
     */
    enum class BillingType(val id : Int) {

        SPECIFIC_COST_PER_PROFILE(1)
        , SPECIFIC_COST_PER_AGENT(2)
        , FIXED_COST_FOR_AGENTS(3)
        , FIXED_COST_FOR_TICKETS(4)
    ;

        companion object {
            fun fromId(id: Int): BillingType? = when(id){
                1 -> SPECIFIC_COST_PER_PROFILE
                2 -> SPECIFIC_COST_PER_AGENT
                3 -> FIXED_COST_FOR_AGENTS
                4 -> FIXED_COST_FOR_TICKETS
                else -> null
            }
        }
    }
}
