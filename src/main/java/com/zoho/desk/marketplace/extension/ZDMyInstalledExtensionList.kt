/*
 * Wraps the data array of installed extensions that Gson parses. It carries the whole list through
 * a Parcel as one typed array, and ZDMyInstalledExtension's CREATOR builds each element.
 */
package com.zoho.desk.marketplace.extension

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDMyInstalledExtensionList() : Parcelable {
    @SerializedName("data") var data: ArrayList<ZDMyInstalledExtension> = arrayListOf()

    constructor(parcel: Parcel) : this() {
        // An array that reads back as null becomes an empty list, so data is never null after
        // unparcelling.
        data = parcel.createTypedArray(ZDMyInstalledExtension)?.toCollection(arrayListOf()) ?: arrayListOf()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedArray(data.toTypedArray(), flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDMyInstalledExtensionList> {
        override fun createFromParcel(parcel: Parcel): ZDMyInstalledExtensionList {
            return ZDMyInstalledExtensionList(parcel)
        }

        override fun newArray(size: Int): Array<ZDMyInstalledExtensionList?> {
            return arrayOfNulls(size)
        }
    }
}
