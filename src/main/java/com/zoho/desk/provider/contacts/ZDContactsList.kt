/*
 * Holds ZDContact items that Gson fills from the "data" key and moves them through an Android
 * Parcel as a single list.
 */
package com.zoho.desk.provider.contacts

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDContactsList() : Parcelable {

    @SerializedName("data")
    var data: ArrayList<ZDContact> = ArrayList()

    constructor(parcel: Parcel) : this() {
        // Reads back the single list that writeToParcel wrote, using ZDContact's class loader so
        // its items can be rebuilt.
        data = parcel.readArrayList(ZDContact::class.java.classLoader) as ArrayList<ZDContact>
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(data)
    }

    companion object CREATOR : Parcelable.Creator<ZDContactsList> {
        override fun createFromParcel(parcel: Parcel): ZDContactsList {
            return ZDContactsList(parcel)
        }

        override fun newArray(size: Int): Array<ZDContactsList?> {
            return arrayOfNulls(size)
        }
    }
}
