/*
 * Gson fills this model with a ticket's channel-related topic details, and it is Parcelable so it
 * can travel in a Parcel. The parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so any new field must go at the same position in both.
 */
package com.zoho.desk.provider.tickets

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

public open class ZDChannelRelatedInfo() : Parcelable {
    @SerializedName("isTopicDeleted")
    var isTopicDeleted: Boolean = false

    @SerializedName("forumStatus")
    var forumStatus: String? = null

    @SerializedName("sourceLink")
    var sourceLink: String? = null

    @SerializedName("topicType")
    var topicType: String? = null

    @SerializedName("topicId")
    var topicId: String? = null

    /**
     * Chains to the no-arg constructor so defaults apply before parcel values overwrite them. A
     * nullable string written as null reads back as null.
     */
    constructor(parcel: Parcel) : this() {
        // The boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        isTopicDeleted = parcel.readByte() != 0.toByte()
        forumStatus = parcel.readString()
        sourceLink = parcel.readString()
        topicType = parcel.readString()
        topicId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isTopicDeleted) 1 else 0)
        parcel.writeString(forumStatus)
        parcel.writeString(sourceLink)
        parcel.writeString(topicType)
        parcel.writeString(topicId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDChannelRelatedInfo> {
        override fun createFromParcel(parcel: Parcel): ZDChannelRelatedInfo {
            return ZDChannelRelatedInfo(parcel)
        }

        override fun newArray(size: Int): Array<ZDChannelRelatedInfo?> {
            return arrayOfNulls(size)
        }
    }
}
