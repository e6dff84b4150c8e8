/*
 * Holds one time zone as a parcelable entity, which Android components pass around by writing its
 * zone id, display text and numeric id to a Parcel and reading them back through CREATOR in the
 * same order.
 */
package com.zoho.support.timezones.domain.model

import android.os.Parcel
import android.os.Parcelable
import ai.result.EntityBase

class TimeZones(val tzId: String, val tzName: String, val id: Long) : EntityBase(id) {

    /** The zone id (e.g. Asia/Kolkata), under the names the time-zone screens read. */
    val name: String get() = tzId
    val zoneId: String get() = tzId

    /** The zone's display text, as the server describes it. */
    val description: String get() = tzName
    val displayName: String get() = tzName

    /**
     * Writes both strings and then the id, and createFromParcel reads them in exactly this order,
     * so reordering either side would swap or corrupt fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tzId)
        parcel.writeString(tzName)
        parcel.writeLong(id)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimeZones) return false

        if (tzId != other.tzId) return false
        if (tzName != other.tzName) return false
        if (id != other.id) return false

        return true
    }

    /**
     * Combines the same three fields that equals compares, so equal instances hash alike.
     */
    override fun hashCode(): Int {
        var result = tzId.hashCode()
        result = 31 * result + tzName.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }

    override fun toString(): String {
        return "TimeZones(tzId=$tzId, tzName=$tzName, id=$id)"
    }

    companion object CREATOR : Parcelable.Creator<TimeZones> {
        override fun createFromParcel(parcel: Parcel): TimeZones {
            // Reads tzId, then tzName, then id, matching writeToParcel.
            return TimeZones(parcel.readString()!!, parcel.readString()!!, parcel.readLong())
        }

        override fun newArray(size: Int): Array<TimeZones?> {
            return arrayOfNulls(size)
        }
    }
}
