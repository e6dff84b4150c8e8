package com.zoho.desk.provider.community

import android.os.Parcel
import android.os.Parcelable
import qd.c_2

/**
 * @suppress
 */
open class ZDAttachment() : Parcelable {

    @c_2("id")
    var id : String = ""

    @c_2("name")
    var name : String = ""

    @c_2("href")
    var href : String = ""

    @c_2("size")
    var size : Long = 0

    /**
     * Reads in exactly the order writeToParcel writes (id, name, size, href), not the declaration
     * order; changing either side alone shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        // A null string read back becomes empty, keeping the non-null default.
        id = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
        size = parcel.readLong()
        href = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeLong(size)
        parcel.writeString(href)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDAttachment> {
        override fun createFromParcel(parcel: Parcel): ZDAttachment {
            return ZDAttachment(parcel)
        }

        override fun newArray(size: Int): Array<ZDAttachment?> {
            return arrayOfNulls(size)
        }
    }
}
