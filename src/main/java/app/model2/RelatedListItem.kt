/*
 * Describes one related-list entry as a Parcelable entity whose EntityBase id is moduleId parsed
 * to a Long. The eight strings are written and read back in constructor order, so both sides must
 * change together.
 */
package app.model2

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

/**
 * The EntityBase id comes from moduleId, not fieldId, so a non-numeric moduleId throws
 * NumberFormatException here and when unparceling.
 */
data class RelatedListItem(
    val moduleId: String,
    val moduleName: String,
    val fieldId: String,
    val fieldName: String,
    val sanitizedName: String,
    val relatedModuleName: String,
    val relatedListLabel: String,
    val relatedListName: String
) : EntityBase(moduleId.toLong()) {
    // Not part of equality, hashing or parceling
    var position = 0

    override fun describeContents(): Int {
        return 0
    }

    /**
     * position is not written, so an instance rebuilt by CREATOR starts at position 0 whatever
     * value the sender held.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(moduleId)
        writeString(moduleName)
        writeString(fieldId)
        writeString(fieldName)
        writeString(sanitizedName)
        writeString(relatedModuleName)
        writeString(relatedListLabel)
        writeString(relatedListName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RelatedListItem> = object : Parcelable.Creator<RelatedListItem> {
            override fun createFromParcel(source: Parcel): RelatedListItem = with(source) {
                RelatedListItem(
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!
                )
            }

            override fun newArray(size: Int): Array<RelatedListItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
