/*
 * Models a community topic that Gson reads and that Android passes between components as a
 * Parcelable. Counters such as comment, like, follower and view counts are held as strings and
 * flags as booleans, and the topic nests a creator plus lists of tags and attachments. Rebuilding
 * from a Parcel relies on the constructor reading values in the very order writeToParcel writes
 * them, so a new field must be added to both at the matching spot.
 */
package com.zoho.desk.provider.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * @suppress
 */
open class ZDCommunityTopic() : Parcelable {

    @SerializedName("categoryId")
    var categoryId : String = ""

    @SerializedName("createdTime")
    var createdTime : String = ""

    @SerializedName("type")
    var type : String = ""

    @SerializedName("status")
    var status : String = ""

    @SerializedName("label")
    var label : String = ""

    @SerializedName("commentCount")
    var commentCount : String = ""

    @SerializedName("permalink")
    var permalink : String = ""

    @SerializedName("content")
    var content : String = ""

    @SerializedName("followersCount")
    var followersCount : String = ""

    @SerializedName("likeCount")
    var likeCount : String = ""

    @SerializedName("subject")
    var subject : String = ""

    @SerializedName("tag")
    var tag: ArrayList<ZDTags> = arrayListOf()

    @SerializedName("attachments")
    var attachments: ArrayList<ZDAttachment> = arrayListOf()

    @SerializedName("portalUrl")
    var portalUrl : String = ""

    @SerializedName("id")
    var id : String = ""

    @SerializedName("viewCount")
    var viewCount = ""

    @SerializedName("creator")
    var creator : ZDCreator = ZDCreator()

    /**
     * This is the only nullable string here: it is read back as null when none was written, while
     * every other string falls back to empty.
     */
    @SerializedName("bestCommentId")
    var bestCommentId : String? = null

    /**
     * The seven flags default to false and travel through the parcel as one byte each.
     */
    @SerializedName("notifyMe")
    var notifyMe = false

    @SerializedName("isVoted")
    var isVoted = false

    @SerializedName("isTicketCreated")
    var isTicketCreated = false

    @SerializedName("isModerated")
    var isModerated = false

    @SerializedName("isFollowing")
    var isFollowing = false

    @SerializedName("isLocked")
    var isLocked = false

    @SerializedName("isSticky")
    var isSticky = false

    /**
     * The read order must match writeToParcel exactly: fifteen strings (bestCommentId before
     * portalUrl and id), then the seven flag bytes in the same order, then creator, then the tag
     * and attachment lists last.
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
        bestCommentId = parcel.readString()
        portalUrl = parcel.readString() ?: ""
        id = parcel.readString() ?: ""
        viewCount = parcel.readString() ?: ""
        // Any non-zero byte reads as true; writeToParcel only writes 1 or 0, so a true flag
        // round-trips as 1.
        notifyMe = parcel.readByte() != 0.toByte()
        isVoted = parcel.readByte() != 0.toByte()
        isTicketCreated = parcel.readByte() != 0.toByte()
        isModerated = parcel.readByte() != 0.toByte()
        isFollowing = parcel.readByte() != 0.toByte()
        isLocked = parcel.readByte() != 0.toByte()
        isSticky = parcel.readByte() != 0.toByte()
        // A null creator in the parcel is replaced by a fresh ZDCreator, so creator is never null
        // after reading.
        creator = parcel.readParcelable(ZDCreator::class.java.classLoader) ?: ZDCreator()
        // readList appends to the list it is given. tag and attachments start empty from the
        // primary constructor, so each ends up holding only the parceled elements, resolved with
        // the given class loaders.
        parcel.readList(tag, ZDTags::class.java.classLoader)
        parcel.readList(attachments, ZDAttachment::class.java.classLoader)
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
        // Written after the flags to match the read in the parcel constructor, which resolves it with
        // ZDCreator's class loader.
        parcel.writeParcelable(creator, flags)
        // writeList writes the element count and then each element, which readList in the
        // constructor consumes, tag first and then attachments.
        parcel.writeList(tag)
        parcel.writeList(attachments)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android finds it as the class's static CREATOR field when it unparcels
     * a topic, including arrays of topics through newArray.
     */
    companion object CREATOR : Parcelable.Creator<ZDCommunityTopic> {
        override fun createFromParcel(parcel: Parcel): ZDCommunityTopic {
            return ZDCommunityTopic(parcel)
        }

        override fun newArray(size: Int): Array<ZDCommunityTopic?> {
            return arrayOfNulls(size)
        }
    }
}
