/*
 * Wraps a list of ZDMyLayout records under the JSON key data and parcels it as a typed array, so
 * each element is written and rebuilt through ZDMyLayout's own CREATOR.
 */
package com.zoho.desk.provider.layouts

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDMyLayoutList() : Parcelable {
    @SerializedName("data")
    var data = ArrayList<ZDMyLayout>()

    constructor(parcel: Parcel) : this() {
        // The parcel hands back a plain Parcelable[], so the list is cast rather than the array
        data = parcel.readParcelableArray(ZDMyLayout::class.java.classLoader)?.toCollection(ArrayList()) as ArrayList<ZDMyLayout>
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Converting to an array keeps the list order. An empty list writes a zero-length array,
        // which reads back as an empty list.
        parcel.writeParcelableArray(data.toTypedArray(), flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDMyLayoutList> {
        override fun createFromParcel(parcel: Parcel): ZDMyLayoutList {
            return ZDMyLayoutList(parcel)
        }

        override fun newArray(size: Int): Array<ZDMyLayoutList?> {
            return arrayOfNulls(size)
        }
    }

}
