package com.zoho.desk.provider.community

import android.os.Parcel
import android.os.Parcelable
import qd.c_2

/**
 * @suppress
 */
open class ZDCommunityTopic() : Parcelable {

    @c_2("categoryId")
    var categoryId : String = ""

    @c_2("createdTime")
    var createdTime : String = ""

    @c_2("type")
    var type : String = ""

    @c_2("status")
    var status : String = ""

    @c_2("label")
    var label : String = ""

    @c_2("commentCount")
    var commentCount : String = ""

    @c_2("permalink")
    var permalink : String = ""

    @c_2("content")
    var content : String = ""

    @c_2("followersCount")
    var followersCount : String = ""

    @c_2("likeCount")
    var likeCount : String = ""

    @c_2("subject")
    var subject : String = ""

    @c_2("tag")
    var tag: ArrayList<ZDTags> = arrayListOf()

    @c_2("attachments")
    var attachments: ArrayList<ZDAttachment> = arrayListOf()

    @c_2("portalUrl")
    var portalUrl : String = ""

    @c_2("id")
    var id : String = ""

    @c_2("viewCount")
    var viewCount = ""

    @c_2("creator")
    var creator : ZDCreator = ZDCreator()

    @c_2("bestCommentId")
    var bestCommentId : String? = null

    @c_2("notifyMe")
    var notifyMe = false

    @c_2("isVoted")
    var isVoted = false

    @c_2("isTicketCreated")
    var isTicketCreated = false

    @c_2("isModerated")
    var isModerated = false

    @c_2("isFollowing")
    var isFollowing = false

    @c_2("isLocked")
    var isLocked = false

    @c_2("isSticky")
    var isSticky = false

    /**
     * The read order must match writeToParcel exactly: fifteen strings (bestCommentId before
     * portalUrl and id), then the seven flag bytes in the same order, then creator last.
     */
    constructor(parcel: Parcel) : this() {
        categoryId = parcel.readString() ?: ""
        createdTime = parcel.readString() ?: ""
        type = parcel.readString() ?: ""
        status = parcel.readString() ?: ""
        label = parcel.readString() ?: ""
        commentCount = parcel.readString() ?: ""
        permalink = parcel.readString() ?: ""
        content = parcel.readString() ?: ""
        followersCount = parcel.readString() ?: ""
        likeCount = parcel.readString() ?: ""
        subject = parcel.readString() ?: ""
        // Kept nullable, so a missing best comment survives the round trip as null instead of
        // becoming an empty id.
        bestCommentId = parcel.readString()
        portalUrl = parcel.readString() ?: ""
        id = parcel.readString() ?: ""
        viewCount = parcel.readString() ?: ""
        // Each flag takes one byte. Any nonzero byte reads as true, and writeToParcel only ever
        // writes 1 or 0.
        notifyMe = parcel.readByte() != 0.toByte()
        isVoted = parcel.readByte() != 0.toByte()
        isTicketCreated = parcel.readByte() != 0.toByte()
        isModerated = parcel.readByte() != 0.toByte()
        isFollowing = parcel.readByte() != 0.toByte()
        isLocked = parcel.readByte() != 0.toByte()
        isSticky = parcel.readByte() != 0.toByte()
        // A null creator is replaced with a fresh default, so the non-null property never ends up
        // null after unparcelling.
        creator = parcel.readParcelable(ZDCreator::class.java.classLoader) ?: ZDCreator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(categoryId)
        parcel.writeString(createdTime)
        parcel.writeString(type)
        parcel.writeString(status)
        parcel.writeString(label)
        parcel.writeString(commentCount)
        parcel.writeString(permalink)
        parcel.writeString(content)
        parcel.writeString(followersCount)
        parcel.writeString(likeCount)
        parcel.writeString(subject)
        parcel.writeString(bestCommentId)
        parcel.writeString(portalUrl)
        parcel.writeString(id)
        parcel.writeString(viewCount)
        parcel.writeByte(if (notifyMe) 1 else 0)
        parcel.writeByte(if (isVoted) 1 else 0)
        parcel.writeByte(if (isTicketCreated) 1 else 0)
        parcel.writeByte(if (isModerated) 1 else 0)
        parcel.writeByte(if (isFollowing) 1 else 0)
        parcel.writeByte(if (isLocked) 1 else 0)
        parcel.writeByte(if (isSticky) 1 else 0)
        // Written last to match the read in the parcel constructor, which resolves it with
        // ZDCreator's class loader.
        parcel.writeParcelable(creator, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDCommunityTopic> {
        override fun createFromParcel(parcel: Parcel): ZDCommunityTopic {
            return ZDCommunityTopic(parcel)
        }

        override fun newArray(size: Int): Array<ZDCommunityTopic?> {
            return arrayOfNulls(size)
        }
    }
}
