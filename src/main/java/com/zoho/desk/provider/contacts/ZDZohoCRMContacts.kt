/*
 * Holds an id and a type string that Gson fills from JSON, and carries them through an Android
 * Parcel as two strings, with id first.
 */
package com.zoho.desk.provider.contacts

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDZohoCRMContacts() : Parcelable {
    @SerializedName("id")
    var id: String = ""

    @SerializedName("type")
    var type: String = ""

    constructor(parcel: Parcel) : this() {
        // Reads id, then type, to match writeToParcel. A null read becomes empty, so neither field
        // is null afterward.
        id = parcel.readString() ?: ""
        type = parcel.readString() ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
    }

    companion object CREATOR : Parcelable.Creator<ZDZohoCRMContacts> {
        override fun createFromParcel(parcel: Parcel): ZDZohoCRMContacts {
            return ZDZohoCRMContacts(parcel)
        }

        override fun newArray(size: Int): Array<ZDZohoCRMContacts?> {
            return arrayOfNulls(size)
        }
    }
}
