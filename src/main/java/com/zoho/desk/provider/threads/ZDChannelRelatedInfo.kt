/*
 * Carries a topic-deleted flag and three nullable strings (forum status, source link, topic type),
 * filled by Gson from the annotated keys. In the parcel, one byte for the flag comes first, then
 * the three strings in declared order, and the constructor and writeToParcel must keep that same
 * sequence.
 */
package com.zoho.desk.provider.threads

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDChannelRelatedInfo() : Parcelable {

    @SerializedName("isTopicDeleted")
    var isTopicDeleted: Boolean = false

    @SerializedName("forumStatus")
    var forumStatus: String? = null

    @SerializedName("sourceLink")
    var sourceLink: String? = null

    @SerializedName("topicType")
    var topicType: String? = null

    constructor(parcel: Parcel) : this() {
        // The flag travels as a byte rather than a boolean, so 1 means true and 0 means false. Any
        // nonzero byte reads back as true.
        isTopicDeleted = parcel.readByte() != 0.toByte()
        forumStatus = parcel.readString()
        sourceLink = parcel.readString()
        topicType = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag is written first, as 1 or 0. The constructor reads this byte before the
        // strings, so both methods must keep it in first position.
        parcel.writeByte(if (isTopicDeleted) 1 else 0)
        parcel.writeString(forumStatus)
        parcel.writeString(sourceLink)
        parcel.writeString(topicType)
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
