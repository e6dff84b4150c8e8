/*
 * Wraps a list of ZDCountry values under the JSON key data and parcels it with the generic list
 * writer.
 */
package com.zoho.desk.provider.locales

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDCountries() : Parcelable {
    @SerializedName("data")
    var data: ArrayList<ZDCountry> = ArrayList()

    constructor(parcel: Parcel) : this() {
        // ZDCountry's class loader lets readArrayList resolve the element type that writeList
        // recorded. The result is an untyped list, hence the cast.
        data = parcel.readArrayList(ZDCountry::class.java.classLoader) as ArrayList<ZDCountry>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDCountries> {
        override fun createFromParcel(parcel: Parcel): ZDCountries {
            return ZDCountries(parcel)
        }

        override fun newArray(size: Int): Array<ZDCountries?> {
            return arrayOfNulls(size)
        }
    }


}
