package com.zoho.desk.provider.threads

import android.os.Parcel
import android.os.Parcelable
import com.zoho.desk.provider.attachments.ZDAttachment
import com.google.gson.annotations.SerializedName

/**
 * Detailed data of a single thread.
 */
open class ZDThreadDetail : ZDTicketConversationThread {
    /**
     * array of [ZDAttachment], where the contents of the thread have attachments.
     */
    @SerializedName("attachments")
    var attachmentList: ArrayList<ZDAttachment> = ArrayList()
    /**
     * The body of the thread.
     */
    @SerializedName("content")
    var content: String = ""
    /**
     * count of the attachments.
     */
    @SerializedName("attachmentCount")
    var attachmentCount: Int = 0
    /**
     * Depends upon the source of the ticket, this object provides the channel specific information.
     * @see ZDChannelRelatedInfo
     */
    @SerializedName("channelRelatedInfo")
    var channelRelatedInfo: ZDChannelRelatedInfo? = null
    /**
     * flag whether the content is long enough to truncate.
     */
    @SerializedName("isContentTruncated")
    var isContentTruncated: Boolean = false
    /**
     * flag whether the thread is the initial/description thread
     */
    @SerializedName("isDescriptionThread")
    var isDescriptionThread: Boolean = false
    /**
     * URL used to get the full length content
     */
    @SerializedName("fullContentURL")
    var fullContentURL: String? = null

    constructor() : super() {
        content = ""
    }

    /**
     * Reads the parent's fields first, then this class's in exactly the order writeToParcel writes
     * them. Any field added or moved must change both places together.
     */
    constructor(parcel: Parcel) : super(parcel) {
        attachmentList = parcel.readArrayList(ZDAttachment::class.java.classLoader) as ArrayList<ZDAttachment>
        // A null string in the parcel comes back as "", because content is non-null.
        content = parcel.readString() ?: ""
        // attachmentCount is carried on its own and is never recomputed from attachmentList, so
        // the two can differ.
        attachmentCount = parcel.readInt()
        channelRelatedInfo = parcel.readParcelable(ZDChannelRelatedInfo::class.java.classLoader)
        // Booleans travel as one byte: 1 for true, 0 for false. Any non-zero byte reads as true.
        isContentTruncated = parcel.readByte() != 0.toByte()
        isDescriptionThread = parcel.readByte() != 0.toByte()
        fullContentURL = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeList(attachmentList)
        parcel.writeString(content)
        parcel.writeInt(attachmentCount)
        parcel.writeParcelable(channelRelatedInfo, flags)
        parcel.writeByte(if (isContentTruncated) 1 else 0)
        parcel.writeByte(if (isDescriptionThread) 1 else 0)
        parcel.writeString(fullContentURL)
    }

    companion object CREATOR : Parcelable.Creator<ZDThreadDetail> {
        override fun createFromParcel(parcel: Parcel): ZDThreadDetail {
            return ZDThreadDetail(parcel)
        }

        override fun newArray(size: Int): Array<ZDThreadDetail?> {
            return arrayOfNulls(size)
        }
    }

}
