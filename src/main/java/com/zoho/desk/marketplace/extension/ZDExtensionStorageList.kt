/*
 * Wraps a list of ZDExtensionStorage entries under the JSON key data so Gson can fill it and
 * Android can parcel it. Each element is written and read through ZDExtensionStorage's own
 * Parcelable code.
 */
package com.zoho.desk.marketplace.extension

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDExtensionStorageList() : Parcelable {

    @SerializedName("data")
    var data: ArrayList<ZDExtensionStorage> = ArrayList();

    constructor(parcel: Parcel) : this() {
        // A null array read from the parcel yields an empty list. Each element's JSON value is
        // parsed again by ZDExtensionStorage's parcel constructor.
        data = parcel.createTypedArray(ZDExtensionStorage)?.toCollection(ArrayList()) ?: arrayListOf()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedArray(data.toTypedArray(), flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDExtensionStorageList> {
        override fun createFromParcel(parcel: Parcel): ZDExtensionStorageList {
            return ZDExtensionStorageList(parcel)
        }

        override fun newArray(size: Int): Array<ZDExtensionStorageList?> {
            return arrayOfNulls(size)
        }
    }
}
