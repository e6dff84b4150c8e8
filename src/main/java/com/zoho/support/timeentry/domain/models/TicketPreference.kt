/*
 * Holds four per-ticket time-tracking switches and an integer of flags, and makes them Parcelable
 * so they can travel in an Android Bundle or Intent. writeToParcel and the Parcel constructor,
 * reached through CREATOR, must keep the same field order.
 */
package com.zoho.support.timeentry.domain.models

import android.os.Parcel
import android.os.Parcelable

data class TicketPreference(
        val isReviewTime: Boolean = false,
        val isAutoPause: Boolean = false,
        val isHideTimeTracking: Boolean = false,
        val isAutoTimer: Boolean = false,
        val autoTrackActionFlags: Int) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; any non-zero byte counts as
     * true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each Boolean goes out as one byte, 1 for true and 0 for false.
        parcel.writeByte(if (isReviewTime) 1 else 0)
        parcel.writeByte(if (isAutoPause) 1 else 0)
        parcel.writeByte(if (isHideTimeTracking) 1 else 0)
        parcel.writeByte(if (isAutoTimer) 1 else 0)
        parcel.writeInt(autoTrackActionFlags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TicketPreference> {
        override fun createFromParcel(parcel: Parcel): TicketPreference {
            return TicketPreference(parcel)
        }

        override fun newArray(size: Int): Array<TicketPreference?> {
            return arrayOfNulls(size)
        }
    }
}
