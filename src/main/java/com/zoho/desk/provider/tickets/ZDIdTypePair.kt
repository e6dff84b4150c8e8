/*
 * Pairs an id with a type string. Gson fills the pair from JSON, and a Parcel carries it in the
 * order id, then type.
 */
package com.zoho.desk.provider.tickets

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

public open class ZDIdTypePair() : Parcelable {
    @SerializedName("id")
    var id = ""

    @SerializedName("type")
    var type:String? = null

    constructor(parcel: Parcel) : this() {
        // A null id read from the parcel falls back to an empty string, so id is never null, while
        // type may stay null.
        id = parcel.readString() ?: ""
        type = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
    }

    companion object CREATOR : Parcelable.Creator<ZDIdTypePair> {
        override fun createFromParcel(parcel: Parcel): ZDIdTypePair {
            return ZDIdTypePair(parcel)
        }

        override fun newArray(size: Int): Array<ZDIdTypePair?> {
            return arrayOfNulls(size)
        }
    }
}
