/*
 * List of lookup field definitions, filled by Gson from the "data" array, that passes between
 * Android components as a Parcelable array of ZDLookup objects.
 */
package com.zoho.desk.provider.layouts

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDLookupList(): Parcelable {

    @SerializedName("data")
    var data: ArrayList<ZDLookup> = arrayListOf()

    constructor(parcel: Parcel) : this() {
        // The parcel returns a Parcelable[] array, so each element is cast on its own
        data = (parcel.readParcelableArray(ZDLookup::class.java.classLoader) as Array<Parcelable?>).mapTo(ArrayList<ZDLookup>()) { it as ZDLookup }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Converts the list to an array, and each ZDLookup is written through its own
        // writeToParcel. An empty list writes an empty array, which reads back as an empty list.
        parcel.writeParcelableArray(data.toTypedArray(), flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDLookupList> {
        override fun createFromParcel(parcel: Parcel): ZDLookupList {
            return ZDLookupList(parcel)
        }

        override fun newArray(size: Int): Array<ZDLookupList?> {
            return arrayOfNulls(size)
        }
    }
}
