/*
 * Models one named permission flag and the department IDs it applies to. Gson fills it from JSON,
 * and it travels between Android components as a Parcelable. The parcel constructor must read
 * fields in the same order that writeToParcel writes them: the list, then the name, then the flag
 * byte.
 */
package com.zoho.desk.provider.search

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * This class is a model class for ZDSecondaryContactPermission
 */
open class ZDSecondaryContactPermission() : Parcelable {
    @SerializedName("departmentIds")
    var departmentIds = ArrayList<String>()

    @SerializedName("value")
    var value = false

    @SerializedName("name")
    var name = ""

    constructor(parcel: Parcel) : this() {
        departmentIds = (parcel.readArrayList(String::class.java.classLoader) as ArrayList<String>)
        name = parcel.readString() ?: ""
        // The flag travels as a byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        value = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(departmentIds)
        parcel.writeString(name)
        parcel.writeByte(if (value) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDSecondaryContactPermission> {
        override fun createFromParcel(parcel: Parcel): ZDSecondaryContactPermission {
            return ZDSecondaryContactPermission(parcel)
        }

        override fun newArray(size: Int): Array<ZDSecondaryContactPermission?> {
            return arrayOfNulls(size)
        }
    }

}
