/*
 * Holds a contact layout's id and name. Gson fills it from JSON through the serialized names, and
 * it travels between Android components as a Parcelable. The CREATOR companion rebuilds instances
 * through the parcel constructor, which reads both strings in the order writeToParcel writes them.
 */
package com.zoho.desk.provider.contacts

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * this is indicating the ZDContactLayoutDetails
 */

open class ZDContactLayoutDetails() : Parcelable {
    /**
     * this is indicating the id of the ZDContactLayoutDetails
     */
    @SerializedName("id")
    var id : String = ""

    /**
     * this is indicating the layout name of the ZDContactLayoutDetails
     */
    @SerializedName("layoutName")
    var layoutName : String = ""

    /**
     * A null string read from the parcel becomes an empty string, which keeps both properties
     * non-null as their defaults are.
     */
    constructor(parcel: Parcel) : this() {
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

    companion object CREATOR : Parcelable.Creator<ZDContactLayoutDetails> {
        override fun createFromParcel(parcel: Parcel): ZDContactLayoutDetails {
            return ZDContactLayoutDetails(parcel)
        }

        override fun newArray(size: Int): Array<ZDContactLayoutDetails?> {
            return arrayOfNulls(size)
        }
    }
}
