/*
 * Describes a module's labels, flags and name field and copies them to and from a Parcel. moduleId
 * is parsed with toLong as the BaseModel id, so a non-numeric moduleId throws when the object is
 * built. writeToParcel and CREATOR must list the same ten values in the same order.
 */
package com.zoho.support.custommodule.data.model

import android.os.Parcel
import android.os.Parcelable
import base.BaseModel

data class CustomModule(
    val orgId: String,
    val departmentId: String,
    val moduleId: String,
    val ApiKey: String,
    val i18NLabel: String,
    val singularI18NLabel: String,
    val isCustomModule: Boolean,
    val isDepartmentSpecific: Boolean,
    val isEnabled: Boolean,
    val nameField: String
) : BaseModel(moduleId.toLong()) {


    override fun writeToParcel(out: Parcel, flags: Int) {

        out.writeString(orgId)
        out.writeString(departmentId)
        out.writeString(moduleId)
        out.writeString(ApiKey)
        out.writeString(i18NLabel)
        out.writeString(singularI18NLabel)
        // Each flag is written as 1 or 0 and read back as readInt() != 0, so any nonzero int
        // restores true.
        out.writeInt(if (isCustomModule) 1 else 0)
        out.writeInt(if (isDepartmentSpecific) 1 else 0)
        out.writeInt(if (isEnabled) 1 else 0)
        out.writeString(nameField)

    }

    companion object CREATOR : Parcelable.Creator<CustomModule> {
        override fun createFromParcel(parcel: Parcel) = CustomModule(
            parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readInt() != 0, parcel.readInt() != 0,
            parcel.readInt() != 0, parcel.readString()
        )

        override fun newArray(size: Int): Array<CustomModule?> {
            return arrayOfNulls(size)
        }
    }

}
