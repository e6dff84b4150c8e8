package com.zoho.desk.provider.statusmapping

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * StatusMappingList - Object representing list of status mapping
 */
open class ZDStatusMappingList() : Parcelable {
    /**
     *  list of status mapping
     */
    @SerializedName("statusMapping")
    var statusMapping: ArrayList<ZDStatusMapping> = ArrayList()

    // The list is not read from the parcel
    constructor(parcel: Parcel) : this() {

    }

    override fun describeContents(): Int {
        return 0
    }

    // The list is not written to the parcel
    override fun writeToParcel(parcel: Parcel, flags: Int) {

    }

    companion object CREATOR : Parcelable.Creator<ZDStatusMappingList> {
        /**
         * A rebuilt instance always has an empty statusMapping list, whatever the sender held,
         * because the parcel carries no fields for it.
         */
        override fun createFromParcel(parcel: Parcel): ZDStatusMappingList {
            return ZDStatusMappingList(parcel)
        }

        override fun newArray(size: Int): Array<ZDStatusMappingList?> {
            return arrayOfNulls(size)
        }
    }

}
