/*
 * Holds a mapping id, a mapping type and a ticket-view flag. Gson fills them from JSON, and they
 * pass through an Android Parcel as two strings followed by one byte.
 */
package com.zoho.desk.provider.contacts

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * provides the permission info
 */
open class ZDMappingInfo() : Parcelable {

    /**
     * zoho organization id linked with the portal
     */
    @SerializedName("mappingId")
    var mappingId: String? = null

    /**
     * type of the mapping
     */
    @SerializedName("mappingType")
    var mappingType: String? = null

    /**
     * permission to view the tickets
     */
    @SerializedName("isAccountTicketsViewable")
    var isAccountTicketsViewable = false

    constructor(parcel: Parcel) : this() {
        // Both strings stay nullable here, so a null written by writeToParcel comes back as null
        // rather than as an empty string.
        mappingId = parcel.readString()
        mappingType = parcel.readString()
        // The flag travels as a byte, 1 for true and 0 for false. On reading, any non-zero byte
        // counts as true.
        isAccountTicketsViewable = parcel.readByte() != 0.toByte()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mappingId)
        parcel.writeString(mappingType)
        parcel.writeByte(if (isAccountTicketsViewable) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ZDMappingInfo> {
        override fun createFromParcel(parcel: Parcel): ZDMappingInfo {
            return ZDMappingInfo(parcel)
        }

        override fun newArray(size: Int): Array<ZDMappingInfo?> {
            return arrayOfNulls(size)
        }
    }
}
