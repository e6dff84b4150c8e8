/*
 * Holds one mapping from an IM actor to a contact and carries it through a Parcel. writeToParcel
 * and the secondary constructor share one field order: a Long, then five strings.
 */
package app.im.model2

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

/**
 * The base id comes from imActorId, not contactId: "55" gives 55, and an id that does not parse
 * gives 0L.
 */
data class IMContactMapping(
    val orgId: Long,
    val imActorId: String,
    val contactId: String,
    val contactName: String?,
    val contactEmail: String?,
    val deskActorId: String?
) : EntityBase(imActorId.toLongOrNull() ?: 0L), Parcelable {

    /**
     * The first two strings are asserted non-null because imActorId and contactId are both
     * non-null when written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(orgId)
        parcel.writeString(imActorId)
        parcel.writeString(contactId)
        parcel.writeString(contactName)
        parcel.writeString(contactEmail)
        parcel.writeString(deskActorId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<IMContactMapping> {
        override fun createFromParcel(parcel: Parcel): IMContactMapping {
            return IMContactMapping(parcel)
        }

        override fun newArray(size: Int): Array<IMContactMapping?> {
            return arrayOfNulls(size)
        }
    }
}
