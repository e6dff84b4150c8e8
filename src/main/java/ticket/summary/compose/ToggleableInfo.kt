/*
 * Holds a label, a tag and a changeable selection flag, and can travel in a Parcel. writeToParcel
 * writes the two strings and then an int. The creator reads them back in that same order, so any
 * new field must be added at the same position in both places.
 */
package ticket.summary.compose

import android.os.Parcel
import android.os.Parcelable

data class ToggleableInfo(
    val displayLabel: String,
    val tag: String,
    var isSelected: Boolean
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(displayLabel)
        dest.writeString(tag)
        // The flag is stored as an int: 1 for true, 0 for false. On reading, any nonzero value
        // becomes true.
        dest.writeInt(if (isSelected) 1 else 0)
    }

    companion object {
        /**
         * JvmField makes CREATOR a static Java field, which is the form the Parcelable mechanism
         * looks up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ToggleableInfo> = ToggleableInfoCreator()
    }

    class ToggleableInfoCreator : Parcelable.Creator<ToggleableInfo> {
        override fun createFromParcel(source: Parcel): ToggleableInfo {
            // Reads fields in the order writeToParcel wrote them; the non-null assertions throw if
            // a string slot holds null.
            return ToggleableInfo(
                displayLabel = source.readString()!!,
                tag = source.readString()!!,
                isSelected = source.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ToggleableInfo?> {
            // Returns an array of the requested size, filled with nulls.
            return arrayOfNulls(size)
        }
    }
}
