/*
 * Extends ZDAuthor with scheduling details: a time zone, local and UTC schedule date-times and an
 * active flag. The parcel holds the author's photoURL and email, followed by these four values.
 * For this reason the constructor calls super(parcel) before reading, and writeToParcel calls
 * super first. Changing the order on either side would shift every later field.
 */
package com.zoho.desk.provider.threads

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDScheduleInfo : ZDAuthor, Parcelable {

    @SerializedName("timeZone")
    var timeZone: String = ""

    @SerializedName("scheduleDateTime")
    var scheduleDateTime: String? = null

    @SerializedName("scheduleDateTimeInUTC")
    var scheduleDateTimeInUTC: String? = null

    @SerializedName("isScheduleActive")
    var isScheduleActive = false

    /**
     * The no-arg constructor lets Gson create an instance with default values before it fills the
     * fields.
     */
    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        timeZone = parcel.readString() ?: ""
        scheduleDateTime = parcel.readString()
        scheduleDateTimeInUTC = parcel.readString()
        // The flag arrives as a byte, and any nonzero value reads as true, matching the 1 or 0
        // written in writeToParcel.
        isScheduleActive = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(timeZone)
        parcel.writeString(scheduleDateTime)
        parcel.writeString(scheduleDateTimeInUTC)
        parcel.writeByte(if (isScheduleActive) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Declaring its own CREATOR makes unparceling build a ZDScheduleInfo rather than a plain
     * ZDAuthor, so the four extra fields are read as well.
     */
    companion object CREATOR : Parcelable.Creator<ZDScheduleInfo> {
        override fun createFromParcel(parcel: Parcel): ZDScheduleInfo {
            return ZDScheduleInfo(parcel)
        }

        override fun newArray(size: Int): Array<ZDScheduleInfo?> {
            return arrayOfNulls(size)
        }
    }
}
