/*
 * Holds an author's name and optional type on top of ZDAuthor, and writes it to and rebuilds it
 * from an Android Parcel. The parcel constructor reads the superclass part first, then name and
 * type, in the same order writeToParcel writes them.
 */
package com.zoho.desk.provider.threads

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Object containing information about the author (Agent/customer)
 */
open class ZDTicketsAuthor : ZDAuthor, Parcelable {

    @SerializedName("name")
    var name: String = ""
    @SerializedName("type")
    var type: String? = null

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        // A null string read from the parcel becomes an empty name.
        name = parcel.readString() ?: ""
        type = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Superclass fields go first because super(parcel) reads them first; reordering these
        // writes would shift every later read.
        super.writeToParcel(parcel, flags)
        parcel.writeString(name)
        parcel.writeString(type)
    }

    companion object CREATOR : Parcelable.Creator<ZDTicketsAuthor> {
        override fun createFromParcel(parcel: Parcel): ZDTicketsAuthor {
            return ZDTicketsAuthor(parcel)
        }

        override fun newArray(size: Int): Array<ZDTicketsAuthor?> {
            return arrayOfNulls(size)
        }
    }

}
