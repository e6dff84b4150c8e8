/*
 * Holds one custom field value of a record as four strings and copies them to and from a Parcel.
 * entityId is parsed with toLong for BaseModel, so a non-numeric id throws NumberFormatException.
 */
package com.zoho.support.custommodule.data.model

import android.os.Parcel
import android.os.Parcelable
import base.BaseModel

data class CustomFieldValue(

        val module: String,
        val entityId: String,
        val customFieldName: String,
        val customFieldValues: String):BaseModel(entityId.toLong()) {

    override fun writeToParcel(out: Parcel, flags: Int) {

        // createFromParcel reads the fields by position, so this write order must match its
        // argument order.
        out.writeString(module)
        out.writeString(entityId)
        out.writeString(customFieldName)
        out.writeString(customFieldValues)

    }

    companion object CREATOR : Parcelable.Creator<CustomFieldValue> {
        override fun createFromParcel(parcel: Parcel): CustomFieldValue {

            return CustomFieldValue(parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString())

        }

        override fun newArray(size: Int): Array<CustomFieldValue?> {
            return arrayOfNulls(size)
        }
    }

}
