/*
 * Holds a list of ZDIdNamePair entries read by Gson from the JSON key data. It sends the list
 * between Android components as a Parcelable, written as a typed array.
 */
package com.zoho.desk.marketplace.extension

import android.os.Parcel
import android.os.Parcelable
import com.zoho.desk.provider.agents.ZDIdNamePair
import com.google.gson.annotations.SerializedName

open class ZDExtensionVisibleDepartments() : Parcelable {

    @SerializedName("data")
    var data: ArrayList<ZDIdNamePair> = ArrayList();

    constructor(parcel: Parcel) : this() {
        // Elements are rebuilt with ZDIdNamePair.CREATOR, so their layout in the parcel is set by
        // that class's own parcel code. A null array becomes an empty list.
        data = parcel.createTypedArray(ZDIdNamePair.CREATOR)?.toCollection(ArrayList()) ?: ArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedArray(data.toTypedArray(), flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDExtensionVisibleDepartments> {
        override fun createFromParcel(parcel: Parcel): ZDExtensionVisibleDepartments {
            return ZDExtensionVisibleDepartments(parcel)
        }

        override fun newArray(size: Int): Array<ZDExtensionVisibleDepartments?> {
            return arrayOfNulls(size)
        }
    }
}
