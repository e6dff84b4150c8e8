/*
 * Extends the ticket model with detail-only fields that Gson fills from the names in each
 * SerializedName and that travel between Android components as a Parcel. The parcel constructor
 * lets ZDTicket read its fields first, then reads the fields below in the exact order
 * writeToParcel writes them. A field added to one side must be added at the same position on the
 * other.
 */
package com.zoho.desk.provider.tickets

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlin.DeprecationLevel
import kotlin.ReplaceWith

/**
 * [ZDTicketDetail] class extends [ZDTicket] and has additional properties like modifiedBy, resolution, customFields ...
 */
open class ZDTicketDetail : ZDTicket, Parcelable {

    constructor() : super()

    /**
     * Each read must match the write at the same position after the base fields, or every later
     * value is read from the wrong bytes.
     */
    constructor(parcel: Parcel) : super(parcel) {
        modifiedBy = parcel.readString()
        resolution = parcel.readString()
        // Elements are rebuilt with ZDIdTypePair's class loader; the cast to
        // ArrayList<ZDIdTypePair> cannot check element types at runtime.
        sharedDepartments = parcel.readArrayList(ZDIdTypePair::class.java.classLoader) as ArrayList<ZDIdTypePair>
        // This map is separate from the inherited cf: ZDTicket writes and reads cf, while this
        // class writes and reads customFields.
        customFields = parcel.readHashMap(HashMap::class.java.classLoader) as? HashMap<String, Any>
        description = parcel.readString()
        approvalCount = parcel.readInt()
        // Booleans are stored as one byte, 1 for true and 0 for false; on reading, any nonzero
        // byte counts as true.
        isTrashed = parcel.readByte() != 0.toByte()
        timeEntryCount = parcel.readInt()
        channelRelatedInfo = parcel.readParcelable(ZDChannelRelatedInfo::class.java.classLoader)
        isResponseOverdue = parcel.readByte() != 0.toByte()
        taskCount = parcel.readInt()
        attachmentCount = parcel.readInt()
        isDeleted = parcel.readByte() != 0.toByte()
        followerCount = parcel.readInt()
        isFollowing = parcel.readByte() != 0.toByte()
        tagCount = parcel.readInt()
        isSpam = parcel.readByte() != 0.toByte()
        // createStringArrayList gives null when a null list was written, so the field falls back
        // to an empty list and stays non-null.
        secondaryContacts = parcel.createStringArrayList() ?: arrayListOf()
    }

    @SerializedName("sharedDepartments")
    var sharedDepartments: ArrayList<ZDIdTypePair> = arrayListOf()

    @SerializedName("secondaryContacts")
    var secondaryContacts: ArrayList<String> = arrayListOf()

    @SerializedName("modifiedBy")
    var modifiedBy: String? = null

    @SerializedName("resolution")
    var resolution: String? = null

    @Deprecated(message = "This property will be deprecated soon", replaceWith = ReplaceWith("cf"), level = DeprecationLevel.WARNING)
    @SerializedName("customFields")
    var customFields: HashMap<String, Any>? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("approvalCount")
    var approvalCount: Int = 0

    @SerializedName("isTrashed")
    var isTrashed: Boolean = false

    @SerializedName("timeEntryCount")
    var timeEntryCount: Int = 0

    @SerializedName("channelRelatedInfo")
    var channelRelatedInfo: ZDChannelRelatedInfo? = null

    @SerializedName("isResponseOverdue")
    var isResponseOverdue: Boolean = false

    @SerializedName("taskCount")
    var taskCount: Int = 0

    @SerializedName("attachmentCount")
    var attachmentCount: Int = 0

    @SerializedName("isDeleted")
    var isDeleted: Boolean = false

    @SerializedName("followerCount")
    var followerCount: Int = 0

    @SerializedName("isFollowing")
    var isFollowing: Boolean = false

    @SerializedName("tagCount")
    var tagCount: Int = 0

    @SerializedName("isSpam")
    var isSpam: Boolean = false

    /**
     * Writes the base ticket fields first via super, then these in the constructor's read order,
     * ending with secondaryContacts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(modifiedBy)
        parcel.writeString(resolution)
        parcel.writeList(sharedDepartments)
        parcel.writeMap(customFields)
        parcel.writeString(description)
        parcel.writeInt(approvalCount)
        parcel.writeByte(if (isTrashed) 1 else 0)
        parcel.writeInt(timeEntryCount)
        parcel.writeParcelable(channelRelatedInfo, flags)
        parcel.writeByte(if (isResponseOverdue) 1 else 0)
        parcel.writeInt(taskCount)
        parcel.writeInt(attachmentCount)
        parcel.writeByte(if (isDeleted) 1 else 0)
        parcel.writeInt(followerCount)
        parcel.writeByte(if (isFollowing) 1 else 0)
        parcel.writeInt(tagCount)
        parcel.writeByte(if (isSpam) 1 else 0)
        parcel.writeStringList(secondaryContacts)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this CREATOR on ZDTicketDetail, so unparcelling gives a ZDTicketDetail rather
     * than a plain ZDTicket; newArray returns an array of the requested size filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<ZDTicketDetail> {
        override fun createFromParcel(parcel: Parcel): ZDTicketDetail {
            return ZDTicketDetail(parcel)
        }

        override fun newArray(size: Int): Array<ZDTicketDetail?> {
            return arrayOfNulls(size)
        }
    }

}
