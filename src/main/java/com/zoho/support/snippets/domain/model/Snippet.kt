/*
 * Carries one snippet's id, portal, name, type, content, and the creator and last modifier with
 * their names and photo URLs, and moves it across Android parcels. Its equals, hashCode and copy
 * come from the data class and use all twelve constructor values.
 */
package com.zoho.support.snippets.domain.model

import android.os.Parcel
import android.os.Parcelable
import base.BaseModel

data class Snippet(
        val snippetId: Long, val portalId: Long,
        val snippetName: String, val snippetType: String, val content: String,
        val createdBy: String, var createdByName: String, var createdByPhotoUrl: String, val modifiedBy: String,
        val modifiedTime: String, var modifiedByName: String, var modifiedByPhotoUrl: String
) : BaseModel(snippetId) {
    /**
     * Writes two longs then ten strings in constructor order; createFromParcel reads them back in
     * that same order, so inserting a field in one place without the other shifts every later
     * value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(this.snippetId)
        out.writeLong(this.portalId)
        out.writeString(this.snippetName)
        out.writeString(this.snippetType)
        out.writeString(this.content)
        out.writeString(this.createdBy)
        out.writeString(this.createdByName)
        out.writeString(this.createdByPhotoUrl)
        out.writeString(this.modifiedBy)
        out.writeString(this.modifiedTime)
        out.writeString(this.modifiedByName)
        out.writeString(this.modifiedByPhotoUrl)
    }

    class ParcelCreator : Parcelable.Creator<Snippet> {
        override fun createFromParcel(parcel: Parcel): Snippet {
            // Every string is read with !!, so a parcel carrying a null string in any slot throws
            // NullPointerException instead of building a Snippet.
            return Snippet(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Snippet?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Snippet> = ParcelCreator()
    }
}
