/*
 * Holds the read state "markedAsRead" as an integer. Gson parses it from JSON, and a Parcel
 * carries it as a single int.
 */
package com.zoho.desk.provider.tickets

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

public open class ZDMarkedAsRead() : Parcelable {

    @SerializedName("markedAsRead")
    var markedAsRead = 0

    constructor(parcel: Parcel) : this() {
        // Reads back unchanged the one int that writeToParcel wrote; without parcel data the value
        // defaults to 0.
        markedAsRead = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(markedAsRead)
    }



    companion object CREATOR : Parcelable.Creator<ZDMarkedAsRead> {
        override fun createFromParcel(parcel: Parcel): ZDMarkedAsRead {
            return ZDMarkedAsRead(parcel)
        }

        override fun newArray(size: Int): Array<ZDMarkedAsRead?> {
            return arrayOfNulls(size)
        }
    }
}
