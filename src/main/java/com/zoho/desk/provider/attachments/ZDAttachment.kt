package com.zoho.desk.provider.attachments

import android.os.Parcel
import android.os.Parcelable
import qd.c_2

open class ZDAttachment() : Parcelable {

    @c_2("name")
    var name: String = ""

    @c_2("creatorId")
    var creatorId: String = ""

    @c_2("isPublic")
    var isPublic = false


    @c_2("createdTime")
    var createdTime = ""


    /**
     * Defaults to 0 when not set.
     */
    @c_2("size")
    var size : Long = 0

    @c_2("id")
    var id = ""

    @c_2("href")
    var href = ""

    /**
     * Read order must match writeToParcel exactly: size as a long first, then name, creatorId, the
     * isPublic byte, createdTime, id, href.
     */
    constructor(parcel: Parcel) : this() {
        size = parcel.readLong()
        // Any null string read back becomes "", so every String field stays non-null.
        name = parcel.readString()?:""
        creatorId = parcel.readString()?:""
        isPublic = parcel.readByte() != 0.toByte()
        createdTime = parcel.readString()?:""
        id = parcel.readString()?:""
        href = parcel.readString()?:""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(size)
        parcel.writeString(name)
        parcel.writeString(creatorId)
        parcel.writeByte(if (isPublic) 1 else 0)
        parcel.writeString(createdTime)
        parcel.writeString(id)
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
