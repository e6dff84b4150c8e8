/*
 * Wraps the JSON data array of installed extensions for Gson and sends it through a Parcel as one
 * typed array, which is rebuilt element by element through ZDInstalledExtension's CREATOR.
 */
package com.zoho.desk.marketplace.extension

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDInstalledExtensionList(): Parcelable {
    @SerializedName("data")
    var data: ArrayList<ZDInstalledExtension> = arrayListOf()

    constructor(parcel: Parcel) : this() {
        // The bare class name ZDInstalledExtension refers to its companion CREATOR. A null array
        // result, which occurs for a negative stored length, becomes an empty list.
        data = parcel.createTypedArray(ZDInstalledExtension)?.toCollection(ArrayList()) ?: arrayListOf()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedArray(data.toTypedArray(), flags)
    }

    companion object CREATOR : Parcelable.Creator<ZDInstalledExtensionList> {
        override fun createFromParcel(parcel: Parcel): ZDInstalledExtensionList {
            return ZDInstalledExtensionList(parcel)
        }

        override fun newArray(size: Int): Array<ZDInstalledExtensionList?> {
            return arrayOfNulls(size)
        }
    }
}
