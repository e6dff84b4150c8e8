/*
 * Carries one extension's org, department, widget and display data across Android Parcels, and
 * hands the installation id to EntityBase as a Long. writeToParcel and ExtensionsCreator must
 * match exactly: six strings, then the flag and position as ints.
 */
package app.extensions

import android.os.Parcel
import android.os.Parcelable

import ai.result.EntityBase

/**
 * installationId is parsed with toLong, so a non-numeric value such as "abc" throws
 * NumberFormatException, including while unparcelling.
 */
data class Extensions(val orgId : String, val departmentId : String, val installationId : String, val widgetName : String, val location : String, val logoUrl : String, val isAuthorized : Boolean, var position : Int) : EntityBase(installationId.toLong()), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(orgId)
        dest.writeString(departmentId)
        dest.writeString(installationId)
        dest.writeString(widgetName)
        dest.writeString(location)
        dest.writeString(logoUrl)
        // true is stored as 1 and false as 0, and the creator reads any non-zero int back as true.
        dest.writeInt(if (isAuthorized) 1 else 0)
        dest.writeInt(position)
    }

    class ExtensionsCreator : Parcelable.Creator<Extensions> {
        override fun createFromParcel(parcel: Parcel): Extensions {
            // Values are read by position, so the order must match writeToParcel; swapping two
            // strings would silently swap those fields.
            return Extensions(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt())
        }

        override fun newArray(size: Int): Array<Extensions?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Extensions> = ExtensionsCreator()
    }
}
