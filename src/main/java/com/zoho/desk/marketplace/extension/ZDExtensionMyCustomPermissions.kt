/*
 * Wraps a Gson-filled list of ZDExtensionMyCustomPermission under the JSON key data and lets it
 * cross Android components as a Parcelable. Each element is written and read by that class's own
 * parcel code.
 */
package com.zoho.desk.marketplace.extension

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDExtensionMyCustomPermissions() : Parcelable {

    @SerializedName("data")
    var data: ArrayList<ZDExtensionMyCustomPermission> = ArrayList();

    constructor(parcel: Parcel) : this() {
        // Passing the companion CREATOR rebuilds each element. A null array from the parcel leaves
        // data as an empty list, so data is not null after reading.
        data = parcel.createTypedArray(ZDExtensionMyCustomPermission)?.toCollection(ArrayList()) ?: ArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedArray(data.toTypedArray(), flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDExtensionMyCustomPermissions> {
        override fun createFromParcel(parcel: Parcel): ZDExtensionMyCustomPermissions {
            return ZDExtensionMyCustomPermissions(parcel)
        }

        override fun newArray(size: Int): Array<ZDExtensionMyCustomPermissions?> {
            return arrayOfNulls(size)
        }
    }
}
