/*
 * Wraps the list of ZDContactHelpCenter entries found under the JSON key "data" and passes it
 * between Android components as a Parcelable. writeToParcel writes the whole list in one call, and
 * the parcel constructor reads it back using the entry class's loader.
 */
package com.zoho.desk.provider.contacts

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * this is indicating the ZDContactsHelpCenterList
 */

open class ZDContactsHelpCenterList() : Parcelable {
    /**
     * this is indicating the data of the ZDContactsHelpCenterList
     */
    @SerializedName("data")
    var data : ArrayList<ZDContactHelpCenter> = ArrayList()

    constructor(parcel: Parcel) : this() {
        // The element class loader lets the parcel find ZDContactHelpCenter's CREATOR. Each entry
        // keeps only userStatus and userId across the round trip, and its helpCenter comes back
        // null.
        data = parcel.readArrayList(ZDContactHelpCenter::class.java.classLoader) as ArrayList<ZDContactHelpCenter>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDContactsHelpCenterList> {
        override fun createFromParcel(parcel: Parcel): ZDContactsHelpCenterList {
            return ZDContactsHelpCenterList(parcel)
        }

        override fun newArray(size: Int): Array<ZDContactsHelpCenterList?> {
            return arrayOfNulls(size)
        }
    }
}
