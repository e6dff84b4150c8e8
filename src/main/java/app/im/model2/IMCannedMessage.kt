/*
 * Holds one canned message as an immutable data class and carries it through a Parcel. The Parcel
 * holds the two Long ids first, then thirteen strings. The secondary constructor reads them back
 * in that same order, and CREATOR hands that constructor to the framework.
 */
package app.im.model2

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

/**
 * The base id is messageId parsed as a Long: "9001" gives 9001, and anything that does not parse
 * gives 0L.
 */
data class IMCannedMessage(
    val orgId: Long,
    val departmentId: Long,
    val messageId: String,
    val title: String?,
    val displayMessage: String?,
    val message: String?,
    val agentId: String?,
    val tags: String?,
    val modifiedTime: String?,
    val type: String?,
    val translations: String?,
    val status: String?,
    val isActive: String?,
    val channelId: String?,
    val language: String?
) : EntityBase(messageId.toLongOrNull() ?: 0L), Parcelable {

    /**
     * Because this is declared in the body, it is left out of equals, hashCode, copy and toString,
     * and writeToParcel does not write it, so an instance rebuilt from a Parcel starts with an
     * empty list.
     */
    var translationEntries: MutableList<Any> = mutableListOf()

    /**
     * Two readLong calls for orgId and departmentId come first, then the strings in write order;
     * only messageId is asserted non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(orgId)
        parcel.writeLong(departmentId)
        parcel.writeString(messageId)
        parcel.writeString(title)
        parcel.writeString(displayMessage)
        parcel.writeString(message)
        parcel.writeString(agentId)
        parcel.writeString(tags)
        parcel.writeString(modifiedTime)
        parcel.writeString(type)
        parcel.writeString(translations)
        parcel.writeString(status)
        parcel.writeString(isActive)
        parcel.writeString(channelId)
        parcel.writeString(language)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<IMCannedMessage> {
        override fun createFromParcel(parcel: Parcel): IMCannedMessage {
            return IMCannedMessage(parcel)
        }

        override fun newArray(size: Int): Array<IMCannedMessage?> {
            return arrayOfNulls(size)
        }
    }
}
