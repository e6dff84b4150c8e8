/*
 * Carries one search module name, read from the "module" JSON key and passed between Android
 * components as a Parcelable holding only that string.
 */
package com.zoho.desk.provider.search

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * This class is a model class for ZDSearch
 */
open class ZDSearch() : Parcelable {

    @SerializedName(value = "module")
    var module = ""

    constructor(parcel: Parcel) : this() {
        // A null read from the parcel becomes an empty string, so module is never null.
        module = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(module)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this creator by the name CREATOR to rebuild instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<ZDSearch> {
        override fun createFromParcel(parcel: Parcel): ZDSearch {
            return ZDSearch(parcel)
        }

        override fun newArray(size: Int): Array<ZDSearch?> {
            return arrayOfNulls(size)
        }
    }
}
