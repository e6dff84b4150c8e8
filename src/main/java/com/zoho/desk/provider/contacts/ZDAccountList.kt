/*
 * Wraps the "data" list of ZDContactAccounts entries for Gson and parcels it as a single list.
 * writeToParcel writes the whole list, and the parcel constructor reads it back in one call.
 */
package com.zoho.desk.provider.contacts

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDAccountList() : Parcelable {

    @SerializedName("data")
    var data : ArrayList<ZDContactAccounts> = arrayListOf()

    constructor(parcel: Parcel) : this() {
        // Elements are recreated using ZDContact's class loader, and the returned list is cast to
        // the declared element type.
        data = parcel.readArrayList(ZDContact::class.java.classLoader) as  ArrayList<ZDContactAccounts>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDAccountList> {
        override fun createFromParcel(parcel: Parcel): ZDAccountList {
            return ZDAccountList(parcel)
        }

        override fun newArray(size: Int): Array<ZDAccountList?> {
            return arrayOfNulls(size)
        }
    }
}
