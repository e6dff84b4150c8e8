/*
 * Wraps the "data" array of extensions so Gson can parse it into a list and the list can move
 * between Android components as one Parcelable.
 */
package com.zoho.desk.marketplace.extension

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDExtensionList() : Parcelable {

    @SerializedName("data")
    var data: ArrayList<ZDExtension> = arrayListOf()

    constructor(parcel: Parcel) : this() {
        data = parcel.createTypedArray(ZDExtension.CREATOR)?.toCollection(ArrayList()) ?: arrayListOf()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeTypedArray stores the count before the elements, which createTypedArray in the
        // Parcel constructor needs to rebuild the list in order.
        parcel.writeTypedArray(data.toTypedArray(), flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ZDExtensionList> {
            override fun createFromParcel(parcel: Parcel): ZDExtensionList {
                return ZDExtensionList(parcel)
            }

            override fun newArray(size: Int): Array<ZDExtensionList?> {
                return arrayOfNulls(size)
            }
        }
    }

}
