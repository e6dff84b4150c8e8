/*
 * Represents one picklist option with an id, a display name and optional background and text
 * colour strings, parcelled as four strings in a fixed order. colorCode is also exposed as the
 * ListItem subtitle.
 */
package app.form

import android.os.Parcel
import android.os.Parcelable
import app.model.ListItem

/**
 * A selectable picklist value with optional colour codes.
 */
data class SelectablePicklistValue(
    override val itemId: String,
    override val displayName: String,
    val colorCode: String? = null,
    val textColor: String? = null
) : ListItem {

    override val subtitle: String? get() = colorCode

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(itemId)
        dest.writeString(displayName)
        dest.writeString(colorCode)
        dest.writeString(textColor)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = SelectablePicklistValueCreator()
    }

    class SelectablePicklistValueCreator : Parcelable.Creator<SelectablePicklistValue> {
        /**
         * Reads the strings in writeToParcel's order. The first two use !! because itemId and
         * displayName are non-null, so a parcel holding null there throws.
         */
        override fun createFromParcel(parcel: Parcel): SelectablePicklistValue =
            SelectablePicklistValue(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()
            )

        override fun newArray(size: Int): Array<SelectablePicklistValue?> = arrayOfNulls(size)
    }
}
