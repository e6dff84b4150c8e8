/*
 * Background color, text color and shape strings for a label, parcelled as three strings in that
 * order. UserLabel reads them straight out of its own parcel, so both methods here must change
 * together. All three are required, and the reader's !! throws on a null.
 */
package app.article3

import android.os.Parcel
import android.os.Parcelable

data class UserLabelPreferences(
    val bgColor: String,
    val textColor: String,
    val shape: String
) : Parcelable {
    constructor(source: Parcel) : this(
        bgColor = source.readString()!!,
        textColor = source.readString()!!,
        shape = source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(bgColor)
        dest.writeString(textColor)
        dest.writeString(shape)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserLabelPreferences> {
            override fun createFromParcel(source: Parcel): UserLabelPreferences =
                UserLabelPreferences(source)

            override fun newArray(size: Int): Array<UserLabelPreferences?> =
                arrayOfNulls(size)
        }
    }
}
