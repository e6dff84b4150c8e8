/*
 * A user label with id, name, optional logo URL and display preferences, parcelled by hand. The
 * preferences are written inline after logoUrl by their own writeToParcel and read back with
 * UserLabelPreferences.CREATOR, so the field order in both classes must stay in step.
 */
package app.article3

import android.os.Parcel
import android.os.Parcelable

data class UserLabel(
    val id: Long,
    val name: String,
    val logoUrl: String?,
    val preferences: UserLabelPreferences
) : Parcelable {
    constructor(source: Parcel) : this(
        id = source.readLong(),
        name = source.readString()!!,
        logoUrl = source.readString(),
        preferences = UserLabelPreferences.CREATOR.createFromParcel(source)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(logoUrl)
        preferences.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserLabel> {
            override fun createFromParcel(source: Parcel): UserLabel =
                UserLabel(source)

            override fun newArray(size: Int): Array<UserLabel?> =
                arrayOfNulls(size)
        }
    }
}
