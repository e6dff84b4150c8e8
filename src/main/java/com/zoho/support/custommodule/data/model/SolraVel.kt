/*
 * Links an entity to a related entity by related list and module name, and copies the five strings
 * to and from a Parcel. entityId goes to BaseModel through toLong, so it must be numeric.
 */
package com.zoho.support.custommodule.data.model

import android.os.Parcel
import android.os.Parcelable
import base.BaseModel

 data class SolraVel(
    val entityId: String,
    val orgId: String,
    val relatedEntityId: String,
    val relatedListName: String,
    val relatedModuleName: String

) : BaseModel(entityId.toLong()) {

    override fun writeToParcel(out: Parcel, flags: Int) {

        // createFromParcel reads these back in the same order, so reordering either side mixes up
        // the values.
        out.writeString(entityId)
        out.writeString(orgId)
        out.writeString(relatedEntityId)
        out.writeString(relatedListName)
        out.writeString(relatedModuleName)
    }

    companion object CREATOR : Parcelable.Creator<SolraVel> {
        override fun createFromParcel(parcel: Parcel): SolraVel {
            return SolraVel(
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SolraVel?> {
            return arrayOfNulls(size)
        }
    }
}
