/*
 * Parcelable list item holding an id and a display name, which are written to and read back from a
 * parcel in the same fixed order.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

data class SelectableIdName(
    override val itemId: String,
    override val displayName: String
) : ListItem, Parcelable {

    /**
     * Uses the name as both the id and the display name.
     */
    constructor(name: String) : this(name, name)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(itemId)
        dest.writeString(displayName)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = SelectableIdNameCreator()
    }

    class SelectableIdNameCreator : Parcelable.Creator<SelectableIdName> {
        override fun createFromParcel(parcel: Parcel): SelectableIdName {
            // Reads the two strings in the order writeToParcel wrote them, and throws if either
            // one comes back null.
            return SelectableIdName(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<SelectableIdName?> {
            return arrayOfNulls(size)
        }
    }
}
