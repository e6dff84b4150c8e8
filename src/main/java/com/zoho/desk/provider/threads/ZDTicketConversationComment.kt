package com.zoho.desk.provider.threads

import android.os.Parcel
import android.os.Parcelable
import com.zoho.desk.provider.attachments.ZDAttachment
import com.google.gson.annotations.SerializedName

/**
 * comment is a conversation usually posted by agent on the ticket.
 * @see ZDConversation
 */
open class ZDTicketConversationComment : ZDConversation, Parcelable {
    /**
     * encoded comment content
     */
    @SerializedName("encodedContent")
    var encodedContent: String = ""
    /**
     * set of attachments, added on the comment.
     */
    @SerializedName("attachments")
    var attachments: ArrayList<ZDAttachment> = ArrayList()
    /**
     * timestamp of when the comment was modified
     */
    @SerializedName("modifiedTime")
    var modifiedTime: String? = null
    /**
     * time of when the comment is published
     */
    @SerializedName("commentedTime")
    var commentedTime: String = ""
    /**
     * if the comment is shared with the customer.
     */
    @SerializedName("isPublic")
    var isPublic: Boolean = false
    /**
     * actual comment added by the agent
     */
    @SerializedName("content")
    var content: String = ""
    /**
     * user id of the commenter
     */
    @SerializedName("commenterId")
    var commenterId: String = ""
    /**
     * Object containing information about the author
     * @see ZDTicketsAuthor
     */
    @SerializedName("commenter")
    var commenter: ZDTicketsAuthor? = null
    /**
     * Type of content available for the comment (Eg., plainText).
     */
    @SerializedName("contentType")
    var contentType: String = ""
    /**
     * mentioned agents in the comment
     */
    @SerializedName("mention")
    var mention: ArrayList<HashMap<String, Any>> = ArrayList()

    constructor() : super() {
        encodedContent = ""
        commentedTime = ""
        content = ""
        commenterId = ""
        contentType = ""
        mention = ArrayList()
    }

    /**
     * The parcel order here is not the declaration order. modifiedTime comes first, right after
     * the parent's fields. Keep this sequence identical to writeToParcel.
     */
    constructor(parcel: Parcel) : super(parcel) {
        modifiedTime = parcel.readString()
        attachments = parcel.readArrayList(ZDAttachment::class.java.classLoader) as ArrayList<ZDAttachment>
        // Non-null string fields turn a null read into "", so after a round trip they are never
        // null. modifiedTime alone may stay null.
        encodedContent = parcel.readString() ?: ""
        commentedTime = parcel.readString() ?: ""
        // isPublic is stored as one byte, 1 or 0.
        isPublic = parcel.readByte() != 0.toByte()
        content = parcel.readString() ?: ""
        commenterId = parcel.readString() ?: ""
        commenter = parcel.readParcelable(ZDTicketsAuthor::class.java.classLoader)
        contentType = parcel.readString() ?: ""
        // Every map value must be a type that Parcel.writeValue supports, or writeList throws when
        // the comment is written.
        mention = parcel.readArrayList(HashMap::class.java.classLoader) as ArrayList<HashMap<String, Any>>
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(modifiedTime)
        parcel.writeList(attachments)
        parcel.writeString(encodedContent)
        parcel.writeString(commentedTime)
        parcel.writeByte(if (isPublic) 1 else 0)
        parcel.writeString(content)
        parcel.writeString(commenterId)
        parcel.writeParcelable(commenter, flags)
        parcel.writeString(contentType)
        parcel.writeList(mention)
    }

    companion object CREATOR : Parcelable.Creator<ZDTicketConversationComment> {
        override fun createFromParcel(parcel: Parcel): ZDTicketConversationComment {
            return ZDTicketConversationComment(parcel)
        }

        override fun newArray(size: Int): Array<ZDTicketConversationComment?> {
            return arrayOfNulls(size)
        }
    }

}
