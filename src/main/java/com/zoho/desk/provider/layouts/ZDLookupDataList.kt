/*
 * Lookup result rows, each a map from key to value, read from the JSON "data" array and carried
 * between Android components as a Parcelable list of maps.
 */
package com.zoho.desk.provider.layouts

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDLookupDataList(): Parcelable {

    @SerializedName("data")
    var data: ArrayList<HashMap<String, Any>> = arrayListOf()

    constructor(parcel: Parcel) : this() {
        // Rows come back as whatever types Parcel stored. The cast to a list of string-keyed maps
        // is unchecked, so no element is verified here.
        data = parcel.readArrayList(HashMap::class.java.classLoader) as ArrayList<HashMap<String, Any>>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDLookupDataList> {
        override fun createFromParcel(parcel: Parcel): ZDLookupDataList {
            return ZDLookupDataList(parcel)
        }

        override fun newArray(size: Int): Array<ZDLookupDataList?> {
            return arrayOfNulls(size)
        }
    }
}
