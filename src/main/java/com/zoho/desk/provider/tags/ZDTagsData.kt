/*
 * Holds one tag that Gson fills from JSON by the serialized names, and passes it between Android
 * components as a Parcelable. The four strings are written and read in the same order
 * (ticketCount, name, tagType, id), so reordering one side alone shifts every field.
 */
package com.zoho.desk.provider.tags

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * TagsData - Object representing Tag
 */
open class ZDTagsData () : Parcelable {
    /**
     *  Number of tickets with this tag
     */
    @SerializedName("ticketCount")
    var ticketCount: String = "0"

    /**
     *  Tag Name
     */
    @SerializedName("name")
    var name: String = ""

    /**
     * 	Tag type
     */
    @SerializedName("tagType")
    var tagType: String = ""

    /**
     *  Tag id
     */
    @SerializedName("id")
    var id: String = ""

    constructor(parcel: Parcel) : this() {
        // A null read becomes an empty string here, not the "0" default that the field starts
        // with.
        ticketCount = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
        tagType = parcel.readString() ?: ""
        id = parcel.readString() ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ticketCount)
        parcel.writeString(name)
        parcel.writeString(tagType)
        parcel.writeString(id)
    }

    companion object CREATOR : Parcelable.Creator<ZDTagsData> {
        override fun createFromParcel(parcel: Parcel): ZDTagsData {
            return ZDTagsData(parcel)
        }

        override fun newArray(size: Int): Array<ZDTagsData?> {
            return arrayOfNulls(size)
        }
    }
}
