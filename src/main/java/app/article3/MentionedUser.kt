/*
 * A user mentioned in text, located by offSet and length, that can be passed through an Android
 * Parcel. writeToParcel and CREATOR.createFromParcel must handle the same fields in the same
 * order, because Parcel values are read back by position. Changing or reordering one side alone
 * shifts and corrupts every value after that point.
 */
package app.article3

import android.os.Parcel
import android.os.Parcelable

data class MentionedUser(
        val id: Long,
        val name: String,
        val kbRole: String?,
        val firstName: String?,
        val lastName: String?,
        val email: String?,
        val photoURL: String?,
        val roleName: String?,
        val label: UserLabel?,
        val webUrl: String,
        val type: String,
        val offSet: Int,
        val length: Int,
        val zuid: Long?
) : Parcelable {
    /**
     * Strings, including null ones, go straight to writeString; only label and zuid need a
     * presence marker, because they are not strings.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeLong(id)
            writeString(name)
            writeString(kbRole)
            writeString(firstName)
            writeString(lastName)
            writeString(email)
            writeString(photoURL)
            writeString(roleName)
            // Nullable values are preceded by a marker: 1 when present, 0 when null
            label?.let {
                writeInt(1)
                it.writeToParcel(this, flags)
            } ?: writeInt(0)
            writeString(webUrl)
            writeString(type)
            writeInt(offSet)
            writeInt(length)
            zuid?.let {
                writeInt(1)
                writeLong(it)
            } ?: writeInt(0)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MentionedUser> {
        /**
         * Mirrors writeToParcel: name, webUrl and type are asserted non-null. For label and zuid,
         * any non-zero marker means the value follows, while a 0 marker leaves it null and reads
         * nothing more.
         */
        override fun createFromParcel(parcel: Parcel): MentionedUser = parcel.run {
            MentionedUser(
                    readLong(),
                    readString()!!,
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readInt().takeIf { it != 0 }?.let { UserLabel.CREATOR.createFromParcel(parcel) },
                    readString()!!,
                    readString()!!,
                    readInt(),
                    readInt(),
                    readInt().takeIf { it != 0 }?.run { readLong() }
            )
        }

        override fun newArray(size: Int): Array<MentionedUser?> = arrayOfNulls(size)
    }
}
