/*
 * Holds one layout record that Gson fills from the JSON keys in the annotations, and that Android
 * can pass between components as a Parcelable. The parcel constructor reads the fields in exactly
 * the order writeToParcel writes them: four strings, then two booleans stored as one byte each.
 * CREATOR rebuilds instances through that constructor.
 */
package com.zoho.desk.provider.layouts

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDMyLayout() : Parcelable {
    @SerializedName("departmentId")
    var departmentId = ""

    @SerializedName("module")
    var module = ""

    @SerializedName("id")
    var id = "0"

    @SerializedName("layoutName")
    var layoutName = "0"

    @SerializedName("isStandardLayout")
    var isStandardLayout: Boolean = false

    @SerializedName("isDefaultLayout")
    var isDefaultLayout: Boolean = false

    constructor(parcel: Parcel) : this() {
        // Each read is positional, so reordering these reads without reordering writeToParcel
        // shifts every later field. A null string read back becomes an empty string.
        departmentId = parcel.readString() ?: ""
        module = parcel.readString() ?: ""
        id = parcel.readString() ?: ""
        layoutName = parcel.readString() ?: ""
        isStandardLayout = parcel.readByte() != 0.toByte()
        isDefaultLayout = parcel.readByte() != 0.toByte()
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(departmentId)
        parcel.writeString(module)
        parcel.writeString(id)
        parcel.writeString(layoutName)
        parcel.writeByte(if (isStandardLayout) 1 else 0)
        parcel.writeByte(if (isDefaultLayout) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDMyLayout> {
        override fun createFromParcel(parcel: Parcel): ZDMyLayout {
            return ZDMyLayout(parcel)
        }

        override fun newArray(size: Int): Array<ZDMyLayout?> {
            return arrayOfNulls(size)
        }
    }

}
