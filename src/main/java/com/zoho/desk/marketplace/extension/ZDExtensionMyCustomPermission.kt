/*
 * Holds one entry pairing an apiName with an enabled flag, filled from JSON by Gson through the
 * SerializedName keys and passed between Android components as a Parcelable. The parcel
 * constructor reads the fields in the order writeToParcel writes them: apiName first, then the
 * flag.
 */
package com.zoho.desk.marketplace.extension

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDExtensionMyCustomPermission() : Parcelable {

    @SerializedName("apiName")
    var apiName: String = ""

    @SerializedName("isEnabled")
    var isEnabled: Boolean = false

    constructor(parcel: Parcel) : this() {
        apiName = parcel.readString() ?: ""
        // The flag travels as one byte: writeToParcel writes 1 for true and 0 for false, and any
        // nonzero byte reads back as true.
        isEnabled = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(apiName)
        parcel.writeByte(if (isEnabled) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDExtensionMyCustomPermission> {
        override fun createFromParcel(parcel: Parcel): ZDExtensionMyCustomPermission {
            return ZDExtensionMyCustomPermission(parcel)
        }

        override fun newArray(size: Int): Array<ZDExtensionMyCustomPermission?> {
            return arrayOfNulls(size)
        }
    }
}
