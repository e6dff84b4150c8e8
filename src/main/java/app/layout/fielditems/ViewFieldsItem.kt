/*
 * Describes a field as shown in a view, with its visibility, sortability, custom flag and optional
 * return type, and flattens it to and from an Android Parcel. The writer and reader handle the
 * same eight properties in the same order.
 */
package app.layout.fielditems

import android.os.Parcel
import android.os.Parcelable
import com.zoho.support.layouts.domain.models.Field

data class ViewFieldsItem(
    val fieldId: String,
    val apiName: String,
    val displayName: String,
    val type: Field.Type,
    val isCustomField: Boolean,
    val isVisible: Boolean,
    val isSortable: Boolean,
    val returnType: String?
) : Parcelable {
    override fun describeContents(): Int {
        // Zero signals that the contents hold no file descriptors.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fieldId)
        dest.writeString(apiName)
        dest.writeString(displayName)
        dest.writeString(type.name)
        // The three flags are written as 1 or 0 in this order and read back as non-zero checks in
        // the same order.
        dest.writeInt(if (isCustomField) 1 else 0)
        dest.writeInt(if (isVisible) 1 else 0)
        dest.writeInt(if (isSortable) 1 else 0)
        // returnType may be null; writeString accepts it, and readString returns null for it.
        dest.writeString(returnType)
    }

    companion object CREATOR : Parcelable.Creator<ViewFieldsItem> {
        override fun createFromParcel(parcel: Parcel): ViewFieldsItem {
            val fieldId = parcel.readString()!!
            val apiName = parcel.readString()!!
            val displayName = parcel.readString()!!
            val typeName = parcel.readString()!!
            val type = Field.Type.valueOf(typeName)
            val isCustomField = parcel.readInt() != 0
            val isVisible = parcel.readInt() != 0
            val isSortable = parcel.readInt() != 0
            val returnType = parcel.readString()

            return ViewFieldsItem(
                fieldId, apiName, displayName, type, isCustomField,
                isVisible, isSortable, returnType
            )
        }

        override fun newArray(size: Int): Array<ViewFieldsItem?> {
            return arrayOfNulls(size)
        }
    }

}
