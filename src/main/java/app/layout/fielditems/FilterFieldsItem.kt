/*
 * Carries one filterable field's identity, type and selectable values, and flattens it to and from
 * an Android Parcel. writeToParcel emits the strings, the type name, then a count and each value's
 * own encoding; createFromParcel reads them back in that same order, so both sides must change
 * together.
 */
package app.layout.fielditems

import android.os.Parcel
import android.os.Parcelable
import app.filter2.FilterValueItem
import com.zoho.support.layouts.domain.models.Field

data class FilterFieldsItem(
        val fieldId: String,
        val apiName: String,
        val displayName: String,
        val type: Field.Type,
        var values: List<FilterValueItem> = emptyList()
) : Parcelable {
    // Parcelable implementation
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fieldId)
        dest.writeString(apiName)
        dest.writeString(displayName)
        // The enum is stored by constant name, and valueOf on read throws if that name is not a
        // constant of Field.Type.
        dest.writeString(type.name)
        dest.writeInt(values.size)
        for (value in values) {
            value.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<FilterFieldsItem> {
        override fun createFromParcel(parcel: Parcel): FilterFieldsItem {
            val fieldId = parcel.readString()!!
            val apiName = parcel.readString()!!
            val displayName = parcel.readString()!!
            val typeName = parcel.readString()!!
            val type = Field.Type.valueOf(typeName)

            // The count written first tells how many nested values follow; for example, 2 means
            // two FilterValueItem encodings in a row.
            val valuesSize = parcel.readInt()
            val values = mutableListOf<FilterValueItem>()
            repeat(valuesSize) {
                values.add(FilterValueItem.CREATOR.createFromParcel(parcel))
            }

            return FilterFieldsItem(
                    fieldId, apiName, displayName, type, values
            )
        }

        override fun newArray(size: Int): Array<FilterFieldsItem?> {
            return arrayOfNulls(size)
        }
    }
}
