/*
 * Holds a mutable record of an installed extension widget for an organization and department, and
 * passes installationId to BaseModel as a Long, so a non-numeric installationId throws at
 * construction. writeToParcel and CREATOR must keep the same field order: six strings, then the
 * authorization flag, then position.
 */
package com.zoho.support.marketplace.domain.model

import android.os.Parcel
import android.os.Parcelable
import base.BaseModel

data class Extensions(
    var orgId: String,
    var departmentId: String,
    var installationId: String,
    var widgetName: String,
    var location: String,
    var logoUrl:String,
    var isAuthorized:Boolean,
    var position:Int
) : BaseModel(installationId.toLong()) {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(orgId)
        dest.writeString(departmentId)
        dest.writeString(installationId)
        dest.writeString(widgetName)
        dest.writeString(location)
        dest.writeString(logoUrl)
        // The flag travels as 1 or 0 and is read back as readInt() != 0, so any nonzero int
        // becomes true.
        dest.writeInt(if (isAuthorized) 1 else 0)
        dest.writeInt(position)
    }

    companion object CREATOR : Parcelable.Creator<Extensions> {
        override fun createFromParcel(source: Parcel): Extensions {
            val extensions = Extensions(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readInt() != 0,
                source.readInt())
            return extensions
        }

        override fun newArray(size: Int): Array<Extensions?> = arrayOfNulls(size)
    }
}
