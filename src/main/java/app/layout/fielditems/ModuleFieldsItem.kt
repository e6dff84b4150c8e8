/*
 * Holds a module field's identity, type, custom flag, subtype and a string-to-string picklist map,
 * and flattens it to and from an Android Parcel. The map is written as its size followed by
 * alternating key and value strings. createFromParcel reads the scalar properties first, then
 * rebuilds the map by reading the same number of pairs.
 */
package app.layout.fielditems

import android.os.Parcel
import android.os.Parcelable
import com.zoho.support.layouts.domain.models.Field

data class ModuleFieldsItem(
    val fieldId: String,
    val apiName: String,
    var displayName: String,
    val type: Field.Type,
    val isCustomField: Boolean= false,
    val subType: String?= null,
    val picklistValues: Map<String, String> = mapOf<String, String>()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fieldId)
        dest.writeString(apiName)
        dest.writeString(displayName)
        dest.writeString(type.name)
        dest.writeInt(if (isCustomField) 1 else 0)
        dest.writeString(subType)

        dest.writeInt(picklistValues.size)
        // Entries are written in the map's iteration order; for example, {a=1, b=2} becomes 2, a,
        // 1, b, 2.
        for((key, value) in picklistValues){
            dest.writeString(key)
            dest.writeString(value)
        }

    }

    companion object CREATOR : Parcelable.Creator<ModuleFieldsItem> {
        override fun createFromParcel(parcel: Parcel): ModuleFieldsItem {
            val fieldId = parcel.readString()!!
            val apiName = parcel.readString()!!
            val displayName = parcel.readString()!!
            val typeName = parcel.readString()!!
            val type= Field.Type.valueOf(typeName)
            val isCustomField = parcel.readInt() != 0
            val subType = parcel.readString()

            val valuesSize = parcel.readInt()
            // Keys and values are stored as read, null entries included
            val values = mutableMapOf<String?, String?>()
            for(i in 0 until valuesSize){
                val key= parcel.readString()
                val value= parcel.readString()
                values.put(key, value)
            }

            // The cast only changes the static type; the entries are not checked or copied.
            @Suppress("UNCHECKED_CAST")
            return ModuleFieldsItem(
                fieldId, apiName, displayName, type, isCustomField, subType, values as Map<String, String>
            )
        }

        override fun newArray(size: Int): Array<ModuleFieldsItem?> {
            return arrayOfNulls(size)
        }
    }
}
