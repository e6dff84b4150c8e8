/*
 * Describes a field offered for bulk editing, with its type, limits, default and numeric
 * formatting settings plus selectable values, and flattens it to and from an Android Parcel.
 * writeToParcel and createFromParcel walk the properties in one fixed sequence. Booleans are
 * encoded as ints and nullable ints as a flag followed by the value. Any new property must be
 * inserted at the same point on both sides.
 */
package app.layout.fielditems

import android.os.Parcel
import android.os.Parcelable
import app.filter2.FilterValueItem
import com.zoho.support.layouts.domain.models.Field

data class MassUpdateFieldsItem(
        val fieldId: String,
        val apiName: String,
        val displayName: String,
        val type: Field.Type,
        val isCustomField: Boolean= false,
        val maxLength: Int= -1,
        val isMandatory: Boolean= false,
        val defaultValue: String?= null,
        val decimalPlaces: Int?= null,
        val roundingPrecision: Int?= null,
        val subType: String?= null,
        val roundingOption: String?= null,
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
        dest.writeString(type.name)
        // Booleans go out as 1 or 0, and the reader treats any non-zero int as true.
        dest.writeInt(if (isCustomField) 1 else 0)
        dest.writeInt(maxLength)
        dest.writeInt(if (isMandatory) 1 else 0)
        dest.writeString(defaultValue)
        // A nullable int is written with a presence flag: null gives a single 0, while 4 gives 1
        // then 4.
        if(decimalPlaces== null){
            dest.writeInt(0)
        } else{
            dest.writeInt(1)
            dest.writeInt(decimalPlaces)
        }

        if(roundingPrecision== null){
            dest.writeInt(0)
        } else{
            dest.writeInt(1)
            dest.writeInt(roundingPrecision)
        }

        dest.writeString(subType)
        dest.writeString(roundingOption)

        dest.writeInt(values.size)
        for (value in values) {
            value.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<MassUpdateFieldsItem> {
        override fun createFromParcel(parcel: Parcel): MassUpdateFieldsItem {
            // The !! checks throw NullPointerException if a required string came back null.
            val fieldId = parcel.readString()!!
            val apiName = parcel.readString()!!
            val displayName = parcel.readString()!!
            val typeName = parcel.readString()!!
            val type = Field.Type.valueOf(typeName)
            val isCustomField = parcel.readInt() != 0
            // maxLength round-trips unchanged, including its default of -1.
            val maxLength = parcel.readInt()
            val isMandatory = parcel.readInt() != 0
            val defaultValue = parcel.readString()
            var decimalPlaces: Int?= null
            // The second readInt happens only when the flag is non-zero, mirroring the writer so
            // later reads stay aligned.
            if(parcel.readInt() != 0){
                decimalPlaces= parcel.readInt()
            }
            var roundingPrecision: Int?= null
            if(parcel.readInt() != 0){
                roundingPrecision= parcel.readInt()
            }
            val subType = parcel.readString()
            val roundingOption = parcel.readString()

            val valuesSize = parcel.readInt()
            val values = mutableListOf<FilterValueItem>()
            repeat(valuesSize) {
                values.add(FilterValueItem.CREATOR.createFromParcel(parcel))
            }

            // Arguments are positional and must follow the constructor's declaration order.
            return MassUpdateFieldsItem(
                    fieldId, apiName, displayName, type, isCustomField, maxLength, isMandatory,
                    defaultValue, decimalPlaces, roundingPrecision, subType, roundingOption, values
            )
        }

        override fun newArray(size: Int): Array<MassUpdateFieldsItem?> {
            return arrayOfNulls(size)
        }
    }
}
