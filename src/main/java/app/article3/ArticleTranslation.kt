/*
 * Holds one locale translation of an article and makes it Parcelable by hand. writeToParcel and
 * the Parcel constructor must use the same field order: two longs, seven strings, then two
 * booleans stored as ints. Android rebuilds instances through CREATOR. Only latestPublishedVersion
 * may be null.
 */
package app.article3

import android.os.Parcel
import android.os.Parcelable

data class ArticleTranslation(
    val translationId: Long,
    val authorId: Long,
    val status: String,
    val latestVersionStatus: String,
    val latestPublishedVersion: String?,
    val latestVersion: String,
    val translationState: String,
    val href: String,
    val locale: String,
    val isTrashed: Boolean,
    val isLocked: Boolean
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel wrote them. The !! on each required string
     * throws if a null turns up where a non-null field was expected.
     */
    constructor(source: Parcel) : this(
        translationId = source.readLong(),
        authorId = source.readLong(),
        status = source.readString()!!,
        latestVersionStatus = source.readString()!!,
        latestPublishedVersion = source.readString(),
        latestVersion = source.readString()!!,
        translationState = source.readString()!!,
        href = source.readString()!!,
        locale = source.readString()!!,
        isTrashed = source.readInt() != 0,
        isLocked = source.readInt() != 0
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(translationId)
        dest.writeLong(authorId)
        dest.writeString(status)
        dest.writeString(latestVersionStatus)
        dest.writeString(latestPublishedVersion)
        dest.writeString(latestVersion)
        dest.writeString(translationState)
        dest.writeString(href)
        dest.writeString(locale)
        // Booleans are stored as 1 or 0. The reader treats any non-zero int as true.
        dest.writeInt(if (isTrashed) 1 else 0)
        dest.writeInt(if (isLocked) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ArticleTranslation> {
            override fun createFromParcel(source: Parcel): ArticleTranslation =
                ArticleTranslation(source)

            // The array starts filled with nulls, and the caller fills it in.
            override fun newArray(size: Int): Array<ArticleTranslation?> =
                arrayOfNulls(size)
        }
    }
}
