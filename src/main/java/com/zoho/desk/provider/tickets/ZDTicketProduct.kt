/*
 * Carries a ticket product's id and name, which Gson reads from JSON, and moves them between
 * Android components as a Parcelable. writeToParcel writes id and then productName, and the parcel
 * constructor reads them back in that order.
 */
package com.zoho.desk.provider.tickets

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ZDTicketProduct() : Parcelable {
    @SerializedName("id")
    var id: String = ""
    @SerializedName("productName")
    var productName: String = ""

    constructor(parcel: Parcel) : this() {
        // Null strings from the parcel fall back to empty, which matches the defaults the
        // no-argument constructor sets.
        id = parcel.readString() ?: ""
        productName = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(productName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDTicketProduct> {
        override fun createFromParcel(parcel: Parcel): ZDTicketProduct {
            return ZDTicketProduct(parcel)
        }

        override fun newArray(size: Int): Array<ZDTicketProduct?> {
            return arrayOfNulls(size)
        }
    }

}
