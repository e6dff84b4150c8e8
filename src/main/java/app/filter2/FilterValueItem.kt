/*
 * Holds a filter value's key, display name and optional extra info, and makes it Parcelable with
 * value equality over all three fields.
 */
package app.filter2

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

class FilterValueItem(
    val key: String,
    val displayName: String,
    val addInfo: String? = null
) : EntityBase(0) {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilterValueItem> = object : Parcelable.Creator<FilterValueItem> {
            // Reads in the order writeToParcel writes: key, displayName, addInfo. The first two
            // must be non-null or !! throws, while addInfo may stay null.
            override fun createFromParcel(source: Parcel): FilterValueItem =
                FilterValueItem(source.readString()!!, source.readString()!!, source.readString())

            override fun newArray(size: Int): Array<FilterValueItem?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(key)
        writeString(displayName)
        writeString(addInfo)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FilterValueItem) return false
        if (key != other.key) return false
        if (displayName != other.displayName) return false
        if (addInfo != other.addInfo) return false
        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + displayName.hashCode()
        // Fields are combined in the same order that equals checks them, which keeps hashCode
        // consistent with equals; a null addInfo contributes 0.
        result = 31 * result + (addInfo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FilterValueItem(key=$key, displayName=$displayName, addInfo=$addInfo)"
    }
}
