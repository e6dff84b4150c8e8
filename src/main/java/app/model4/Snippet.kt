/*
 * Snippet holds one snippet's ids, name, type, content and creator and modifier details, and can
 * be passed through an Android Parcel. writeToParcel writes the fields in a fixed order, and
 * SnippetCreator reads them back in that same order, so the two must always change together.
 */
package app.model4

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

data class Snippet(
    val snippetId: Long,
    val portalId: Long,
    val snippetName: String,
    val snippetType: String,
    val content: String,
    val createdBy: String,
    var createdByName: String,
    var createdByPhotoUrl: String,
    val modifiedBy: String,
    val modifiedTime: String,
    var modifiedByName: String,
    var modifiedByPhotoUrl: String
) : EntityBase(snippetId) {

    /**
     * Writes two longs and then ten strings, in the order createFromParcel reads them back.
     */
    final override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(snippetId)
        dest.writeLong(portalId)
        dest.writeString(snippetName)
        dest.writeString(snippetType)
        dest.writeString(content)
        dest.writeString(createdBy)
        dest.writeString(createdByName)
        dest.writeString(createdByPhotoUrl)
        dest.writeString(modifiedBy)
        dest.writeString(modifiedTime)
        dest.writeString(modifiedByName)
        dest.writeString(modifiedByPhotoUrl)
    }

    final override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Snippet> = SnippetCreator()
    }

    class SnippetCreator : Parcelable.Creator<Snippet> {
        /**
         * Each string is read with !!, so a parcel that holds a null string in any of these places
         * throws a NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): Snippet =
            Snippet(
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

        override fun newArray(size: Int): Array<Snippet?> =
            arrayOfNulls(size)
    }
}
