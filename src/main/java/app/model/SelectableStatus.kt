/*
 * Parcelable status list item with an optional mapping value, written to a parcel as three strings
 * in a fixed order.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

data class SelectableStatus(
    override val itemId: String,
    override val displayName: String,
    val mappingValue: String? = null
) : ListItem, Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(itemId)
        dest.writeString(displayName)
        // This may be null; createFromParcel reads the third string without a non-null assertion,
        // so a null mapping value survives the round trip.
        dest.writeString(mappingValue)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = SelectableStatusCreator()
    }

    class SelectableStatusCreator : Parcelable.Creator<SelectableStatus> {
        override fun createFromParcel(parcel: Parcel): SelectableStatus {
            // Reads itemId, displayName and mappingValue in the order they were written; only the
            // first two are asserted non-null.
            return SelectableStatus(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SelectableStatus?> {
            return arrayOfNulls(size)
        }
    }
}
