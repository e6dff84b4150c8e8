package com.zoho.desk.provider.threads

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * thread is a conversation usually posted by customer on the ticket (or) email sent to customer (or) Social and chat related communication.
 */
open class ZDTicketConversationThread : ZDConversation {
    /**
     * receiver list(comma separated value)
     */
    @SerializedName("to")
    var to: String? = null
    /**
     * the reply-to address
     */
    @SerializedName("replyTo")
    var replyTo: String? = null
    /**
     * Provides the sender email address/social/chat related data
     */
    @SerializedName("fromEmailAddress")
    var from: String? = null
    /**
     * Facebook profile of the author
     */
    @SerializedName("facebookProfile")
    var facebookProfile: String? = null
    /**
     * Provides the phone number of the author for phone conversations
     */
    @SerializedName("phoneno")
    var phoneNo: String? = null
    /**
     * Determines whether the thread is incoming or outgoing thread.
     */
    @SerializedName("direction")
    var direction: String = ""
    /**
     * Determines whether the thread visible to agents or agents and customers.
     */
    @SerializedName("visibility")
    var threadVisibility: String? = null
    /**
     * brief description (summary) of the thread.
     */
    @SerializedName("summary")
    var summary: String? = null
    /**
     * time at which the response is progressed
     */
    @SerializedName("createdTime")
    var createdTime: String = ""
    /**
     * id of the responder
     */
    @SerializedName("responderId")
    var responderId: String? = null
    /**
     * Is there an attachment
     */
    @SerializedName("hasAttach")
    var hasAttach: Boolean? = false
    /**
     * channel of the thread
     */
    @SerializedName("channel")
    var channel: String? = null
    /**
     * Twitter profile of the author
     */
    @SerializedName("twitterProfile")
    var twitterProfile: String? = null
    /**
     * cc list(comma separated value)
     */
    @SerializedName("cc")
    var cc: String? = null
    /**
     * receiver list in bcc (comma separated value)
     */
    @SerializedName("bcc")
    var bcc: String? = null
    /**
     * reply status.
     */
    @SerializedName("status")
    var status: String = ""
    /**
     * Object containing information about the author
     * @see ZDTicketsAuthor
     */
    @SerializedName("author")
    var author: ZDTicketsAuthor? = null
    /**
     * forwarded thread or not
     */
    @SerializedName("isForward")
    var isForward: Boolean? = false
    /**
     * read receipt of threads are tracked by the read receipt
     */
    @SerializedName("readReceipts")
    var readReceiptList: ArrayList<ZDReadReceipts>? = ArrayList()
    /**
     * field describing the time and description when the information will be sent
     * @see ZDScheduleInfo
     */
    @SerializedName("scheduleInfo")
    var scheduleInfo: ZDScheduleInfo? = null
    /**
     * actions available for the thread
     * @see ZDThreadAction
     * It has the reference id, name of the action to perform and type of action.
     */
    @SerializedName("actions")
    var actions: ArrayList<ZDThreadAction> = ArrayList()

    constructor() : super() {
        hasAttach = false
        direction = ""
        actions = ArrayList()
        createdTime = ""
        status = ""
        isForward = false
        readReceiptList = ArrayList()
    }

    /**
     * Reads the parent's fields first, then this class's fields in the exact order of
     * writeToParcel, which differs from the declaration order. ZDThreadDetail appends its fields
     * after these, so a change here shifts every later read.
     */
    constructor(parcel: Parcel) : super(parcel) {
        // hasAttach and isForward use writeValue and readValue, so a null Boolean survives the
        // round trip. The safe cast yields null for anything that is not a Boolean.
        hasAttach = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        channel = parcel.readString()
        direction = parcel.readString() ?: ""
        summary = parcel.readString()
        createdTime = parcel.readString() ?: ""
        // from holds the "fromEmailAddress" key. In the parcel it sits between createdTime and
        // status.
        from = parcel.readString()
        status = parcel.readString() ?: ""
        author = parcel.readParcelable(ZDTicketsAuthor::class.java.classLoader)
        scheduleInfo = parcel.readParcelable(ZDScheduleInfo::class.java.classLoader)
        threadVisibility = parcel.readString()
        to = parcel.readString()
        isForward = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        bcc = parcel.readString()
        responderId = parcel.readString()
        cc = parcel.readString()
        facebookProfile = parcel.readString()
        twitterProfile = parcel.readString()
        phoneNo = parcel.readString()
        replyTo = parcel.readString()
        actions = parcel.readArrayList(ZDThreadAction::class.java.classLoader) as ArrayList<ZDThreadAction>
        // Only this list is cast to a nullable type, since the property may be null and a null
        // list reads back as null.
        readReceiptList = parcel.readArrayList(ZDReadReceipts::class.java.classLoader) as ArrayList<ZDReadReceipts>?
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Keep one write per field, in the same order and with the matching method pair as the Parcel
     * constructor: writeString with readString, writeValue with readValue, writeParcelable with
     * readParcelable, and writeList with readArrayList.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeValue(hasAttach)
        parcel.writeString(channel)
        parcel.writeString(direction)
        parcel.writeString(summary)
        parcel.writeString(createdTime)
        parcel.writeString(from)
        parcel.writeString(status)
        parcel.writeParcelable(author, flags)
        parcel.writeParcelable(scheduleInfo, flags)
        parcel.writeString(threadVisibility)
        parcel.writeString(to)
        parcel.writeValue(isForward)
        parcel.writeString(bcc)
        parcel.writeString(responderId)
        parcel.writeString(cc)
        parcel.writeString(facebookProfile)
        parcel.writeString(twitterProfile)
        parcel.writeString(phoneNo)
        parcel.writeString(replyTo)
        parcel.writeList(actions)
        parcel.writeList(readReceiptList)
    }

    /**
     * Android finds the static CREATOR field to rebuild instances. newArray returns an array of
     * nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<ZDTicketConversationThread> {
        override fun createFromParcel(parcel: Parcel): ZDTicketConversationThread {
            return ZDTicketConversationThread(parcel)
        }

        override fun newArray(size: Int): Array<ZDTicketConversationThread?> {
            return arrayOfNulls(size)
        }
    }

}
