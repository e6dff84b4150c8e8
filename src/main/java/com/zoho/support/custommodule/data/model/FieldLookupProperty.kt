/*
 * Holds a lookup field's settings, such as its related-module name field, filter, prefill, search,
 * select and sort values, and copies them to and from a Parcel. fieldId becomes the BaseModel id
 * through toLong, so a non-numeric fieldId throws NumberFormatException.
 */
package com.zoho.support.custommodule.data.model

import android.os.Parcel
import android.os.Parcelable
import base.BaseModel

data class FieldLookupProperty(
    val nameFieldInRelatedModule: String,
    val layoutId: String,
    val fieldId: String,
    val isFieldMandatory: Boolean,
    val lookupFilter: String,
    val preFillFields: String,
    val isAllowAddNewRecord: Boolean,
    val searchFields: String,
    val selectFields: String,
    val sortField: String

) : BaseModel(fieldId.toLong()) {

    override fun writeToParcel(out: Parcel, flags: Int) {

        out.writeString(nameFieldInRelatedModule)
        out.writeString(layoutId)
        out.writeString(fieldId)
        // Booleans are stored as 1 or 0 at the fourth and seventh positions. createFromParcel must
        // call readInt at exactly those points, or every later value shifts.
        out.writeInt(if (isFieldMandatory) 1 else 0)
        out.writeString(lookupFilter)
        out.writeString(preFillFields)
        out.writeInt(if (isAllowAddNewRecord) 1 else 0)
        out.writeString(searchFields)
        out.writeString(selectFields)
        out.writeString(sortField)

    }

    companion object CREATOR : Parcelable.Creator<FieldLookupProperty> {
        override fun createFromParcel(parcel: Parcel) = FieldLookupProperty(
            parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readInt() != 0, parcel.readString(),
            parcel.readString(), parcel.readInt() != 0,
            parcel.readString(), parcel.readString(), parcel.readString()
        )

        override fun newArray(size: Int): Array<FieldLookupProperty?> {
            return arrayOfNulls(size)
        }
    }
}
