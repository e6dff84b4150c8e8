/*
 * Pairs one status string with one time string, read from the JSON keys "Status" and "Time" and
 * parceled in that order. Both fields are private and reached through explicit getter and setter
 * methods. ZDReadReceipts keeps a list of these and parcels it element by element.
 */
package com.zoho.desk.provider.threads

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDStatusVsTime() : Parcelable {
    /**
     * The capitalised name matches the JSON key exactly. The field is private, so other code goes
     * through getStatus and setStatus.
     */
    @SerializedName("Status")
    private var Status: String? = ""

    @SerializedName("Time")
    private var Time: String? = ""

    fun getStatus(): String? {
        return Status
    }

    fun setStatus(Status: String?) {
        this.Status = Status
    }

    fun getTime(): String? {
        return Time
    }

    fun setTime(Time: String?) {
        this.Time = Time
    }

    /**
     * The read order, Status then Time, mirrors writeToParcel, and either value may come back
     * null.
     */
    constructor(parcel: Parcel) : this() {
        Status = parcel.readString()
        Time = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Status)
        parcel.writeString(Time)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDStatusVsTime> {
        override fun createFromParcel(parcel: Parcel): ZDStatusVsTime {
            return ZDStatusVsTime(parcel)
        }

        override fun newArray(size: Int): Array<ZDStatusVsTime?> {
            return arrayOfNulls(size)
        }
    }
}
