/*
 * Holds one status-mapping entry that Gson fills from JSON by the serialized names, and carries it
 * between Android components as a Parcelable. writeToParcel writes the flag as a byte and then the
 * three strings, and the Parcel constructor reads them back in that same order, so both sides must
 * change together.
 */
package com.zoho.desk.provider.statusmapping

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Object representing status-mapping for a ticket
 */
open class ZDStatusMapping() : Parcelable {
    /**
     *  status name
     */
    @SerializedName("name")
    var name: String = ""

    /**
     *  status type
     */
    @SerializedName("statusType")
    var statusType: String = ""

    /**
     *  status id
     */
    @SerializedName("id")
    var id: String = ""

    /**
     *  restoreToDefault
     */
    @SerializedName("restoretoDefault")
    var restoreToDefault: Boolean = false

    constructor(parcel: Parcel) : this() {
        // Any nonzero byte reads as true, and writeToParcel writes only 1 or 0.
        restoreToDefault = parcel.readByte() != 0.toByte()
        // A null string read from the parcel falls back to empty, so the fields stay non-null.
        name = parcel.readString() ?: ""
        statusType = parcel.readString() ?: ""
        id = parcel.readString() ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (restoreToDefault) 1 else 0)
        parcel.writeString(name)
        parcel.writeString(statusType)
        parcel.writeString(id)
    }

    companion object CREATOR : Parcelable.Creator<ZDStatusMapping> {
        override fun createFromParcel(parcel: Parcel): ZDStatusMapping {
            return ZDStatusMapping(parcel)
        }

        override fun newArray(size: Int): Array<ZDStatusMapping?> {
            return arrayOfNulls(size)
        }
    }


}
