/*
 * Wraps the list of tags under the JSON "data" key, and parcels it as one list of ZDTagsData
 * entries.
 */
package com.zoho.desk.provider.tags

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * TagsList - Object representing list of tags
 */
open class ZDTagsList() : Parcelable {
    /**
     *  List of tags
     */
    @SerializedName("data")
    var data: ArrayList<ZDTagsData> = ArrayList()

    constructor(parcel: Parcel) : this() {
        // readArrayList needs ZDTagsData's class loader to rebuild each Parcelable element that
        // writeList wrote. The unchecked cast assumes only ZDTagsData items were written.
        data = parcel.readArrayList(ZDTagsData::class.java.classLoader) as ArrayList<ZDTagsData>
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(data)
    }

    companion object CREATOR : Parcelable.Creator<ZDTagsList> {
        override fun createFromParcel(parcel: Parcel): ZDTagsList {
            return ZDTagsList(parcel)
        }

        override fun newArray(size: Int): Array<ZDTagsList?> {
            return arrayOfNulls(size)
        }
    }


}
