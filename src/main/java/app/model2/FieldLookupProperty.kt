/*
 * Carries a lookup field's configuration between Android components as a Parcelable entity, with
 * fieldId parsed to a Long as its EntityBase id. writeToParcel and CREATOR must handle the ten
 * values in the same order, numbered 0 to 9 in the trailing comments. Adding, removing or
 * reordering a value on only one side shifts every later read.
 */
package app.model2

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

/**
 * fieldId must parse as a Long: "12" works, while a non-numeric value throws NumberFormatException
 * both at construction and when unparceling.
 */
data class FieldLookupProperty(
    val nameFieldInRelatedModule: String,  // 0
    val layoutId: String,                  // 1
    val fieldId: String,                   // 2
    val isFieldMandatory: Boolean,         // 3
    val lookupFilter: String,              // 4
    val preFillFields: String,             // 5
    val isAllowAddNewRecord: Boolean,      // 6
    val searchFields: String,              // 7
    val selectFields: String,              // 8
    val sortField: String                  // 9
) : EntityBase(fieldId.toLong()) {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(nameFieldInRelatedModule)
        writeString(layoutId)
        writeString(fieldId)
        // Booleans are written as ints, with true as 1 and false as 0, and createFromParcel turns
        // any nonzero int back into true.
        writeInt(if (isFieldMandatory) 1 else 0)
        writeString(lookupFilter)
        writeString(preFillFields)
        writeInt(if (isAllowAddNewRecord) 1 else 0)
        writeString(searchFields)
        writeString(selectFields)
        writeString(sortField)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FieldLookupProperty> = object : Parcelable.Creator<FieldLookupProperty> {
            override fun createFromParcel(source: Parcel): FieldLookupProperty = with(source) {
                FieldLookupProperty(
                    readString()!!,   // 0
                    readString()!!,   // 1
                    readString()!!,   // 2
                    readInt() != 0,   // 3
                    readString()!!,   // 4
                    readString()!!,   // 5
                    readInt() != 0,   // 6
                    readString()!!,   // 7
                    readString()!!,   // 8
                    readString()!!    // 9
                )
            }

            override fun newArray(size: Int): Array<FieldLookupProperty?> {
                return arrayOfNulls(size)
            }
        }
    }
}
