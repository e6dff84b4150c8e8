/*
 * Describes an attachment (name, size, creator, visibility, creation time, ID, link), read from
 * JSON by Gson and sent between components as a Parcelable. The Parcel constructor reads in
 * exactly the order writeToParcel writes: size, name, creatorId, isPublic, createdTime, id, href.
 */
package com.zoho.desk.provider.attachments

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDAttachment() : Parcelable {

    @SerializedName("name")
    var name: String = ""

    @SerializedName("creatorId")
    var creatorId: String = ""

    @SerializedName("isPublic")
    var isPublic = false


    @SerializedName("createdTime")
    var createdTime = ""


    /**
     * Size is a Long written first with writeLong; reading it with a different width would shift
     * every later field.
     */
    @SerializedName("size")
    var size : Long = 0

    @SerializedName("id")
    var id = ""

    @SerializedName("href")
    var href = ""

    constructor(parcel: Parcel) : this() {
        size = parcel.readLong()
        name = parcel.readString()?:""
        creatorId = parcel.readString()?:""
        // The boolean travels as one byte, 1 or 0, and any nonzero byte reads back as true.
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
