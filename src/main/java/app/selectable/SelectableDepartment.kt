/*
 * Represents a selectable department list entry with an id, a display name and a default flag,
 * Parcelable and compared by value across all three fields.
 */
package app.selectable

import android.os.Parcel
import android.os.Parcelable
import app.model.ListItem

class SelectableDepartment(
    override val itemId: String,
    override val displayName: String,
    /** Backing store for [isDefault]. */
    private val defaultSelected: Boolean = false
) : ListItem {

    override val isDefault: Boolean get() = defaultSelected

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SelectableDepartment> =
            object : Parcelable.Creator<SelectableDepartment> {
                // The boolean travels as an int, and any nonzero value reads back as true, which
                // matches the 1 or 0 that writeToParcel writes.
                override fun createFromParcel(source: Parcel): SelectableDepartment = SelectableDepartment(
                    source.readString()!!,
                    source.readString()!!,
                    source.readInt() != 0
                )

                override fun newArray(size: Int): Array<SelectableDepartment?> = arrayOfNulls(size)
            }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(itemId)
        writeString(displayName)
        writeInt(if (defaultSelected) 1 else 0)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectableDepartment) return false
        // The default flag takes part in equality, so two entries with the same id and name but
        // different flags are unequal. hashCode mixes the same three fields.
        return itemId == other.itemId
                && displayName == other.displayName
                && defaultSelected == other.defaultSelected
    }

    override fun hashCode(): Int {
        var result = itemId.hashCode()
        result = 31 * result + displayName.hashCode()
        result = 31 * result + defaultSelected.hashCode()
        return result
    }

    /**
     * toString reports the private field under the name isDefault, the property it backs.
     */
    override fun toString(): String =
        "SelectableDepartment(itemId=$itemId, displayName=$displayName, isDefault=$defaultSelected)"
}
