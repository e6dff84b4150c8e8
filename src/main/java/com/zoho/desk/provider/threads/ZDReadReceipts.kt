/*
 * Holds read-receipt details for one sender: a name, a recipient type, a from value and a list of
 * ZDStatusVsTime entries, each pairing a status with a time. Parceling writes the list first with
 * writeList and then the three strings, and the constructor reads them back in that order.
 */
package com.zoho.desk.provider.threads

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDReadReceipts() : Parcelable {
    @SerializedName("senderName")
    var senderName: String? = ""

    @SerializedName("recipientType")
    var recipientType: String? = ""

    @SerializedName("from")
    var from: String? = ""

    /**
     * The Kotlin name differs from the JSON key "statusVsTime". Gson fills this field through the
     * annotation, not the property name.
     */
    @SerializedName("statusVsTime")
    var statusVsTimeList = ArrayList<ZDStatusVsTime>()

    constructor(parcel: Parcel) : this() {
        // Passing the class loader of ZDStatusVsTime lets readArrayList find that class and
        // recreate each element through its CREATOR. The result is then cast to the typed list.
        statusVsTimeList = parcel.readArrayList(ZDStatusVsTime::class.java.classLoader) as ArrayList<ZDStatusVsTime>
        senderName = parcel.readString()
        recipientType = parcel.readString()
        from = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeList stores each element together with its class name, which is why the constructor
        // needs a class loader that can resolve ZDStatusVsTime.
        parcel.writeList(statusVsTimeList)
        parcel.writeString(senderName)
        parcel.writeString(recipientType)
        parcel.writeString(from)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDReadReceipts> {
        override fun createFromParcel(parcel: Parcel): ZDReadReceipts {
            return ZDReadReceipts(parcel)
        }

        override fun newArray(size: Int): Array<ZDReadReceipts?> {
            return arrayOfNulls(size)
        }
    }
}
