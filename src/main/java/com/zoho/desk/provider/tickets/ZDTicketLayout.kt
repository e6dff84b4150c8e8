/*
 * Carries a ticket layout's id and name, which Gson reads from JSON, and passes them between
 * Android components as a Parcelable. The parcel constructor must read the two strings in the same
 * order that writeToParcel writes them.
 */
package com.zoho.desk.provider.tickets

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ZDTicketLayout() : Parcelable {
    @SerializedName("id")
    var id: String = ""

    @SerializedName("layoutName")
    var layoutName: String = ""


    constructor(parcel: Parcel) : this() {
        // A null string in the parcel becomes empty, so the non-null field stays valid.
        id = parcel.readString() ?: ""
        layoutName = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(layoutName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDTicketLayout> {
        override fun createFromParcel(parcel: Parcel): ZDTicketLayout {
            return ZDTicketLayout(parcel)
        }

        override fun newArray(size: Int): Array<ZDTicketLayout?> {
            return arrayOfNulls(size)
        }
    }

}
