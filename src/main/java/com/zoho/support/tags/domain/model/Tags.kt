package com.zoho.support.tags.domain.model

import android.os.Parcel
import android.os.Parcelable
import base.BaseModel

/**
 * Tag of a ticket.
 */
data class Tags(
    /**
     * Id of the portal.
     */
    val portalId: Long,
    /**
     * Id of the department.
     */
    val departmentId: Long,
    /**
     * Id of the tagDetail
     */
    val tadId: Long,
    /**
     * Name of the tag.
     */
    val tagName: String,
    /**
     * Type of the tag.
     */
    val tagType: String,
    /**
     * Id of the ticket
     */
    val ticketId: Long,
) : BaseModel(tadId) {
    /**
     * Fields are written in the exact order createFromParcel reads them back. Reordering or adding
     * a field here needs the same change there. tadId is also the BaseModel id.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(portalId)
        parcel.writeLong(departmentId)
        parcel.writeLong(tadId)
        parcel.writeString(tagName)
        parcel.writeString(tagType)
        parcel.writeLong(ticketId)
    }

    class TagsCreator : Parcelable.Creator<Tags> {
        override fun createFromParcel(parcel: Parcel): Tags {
            return Tags(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<Tags?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by name when
         * unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Tags> = TagsCreator()
    }
}
