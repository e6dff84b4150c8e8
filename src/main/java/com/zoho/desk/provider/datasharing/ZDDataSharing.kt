/*
 * Carries seven string fields, tickets through products, that Gson can read from JSON and Android
 * components can pass as a Parcelable. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor reads them back by position in that same order, so the two must change
 * together.
 */
package com.zoho.desk.provider.datasharing

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * class for data sharing
 * */
open class ZDDataSharing() : Parcelable {
    @SerializedName("tickets")
    var tickets: String = ""

    @SerializedName("calls")
    var calls: String = ""

    @SerializedName("accounts")
    var accounts: String = ""

    @SerializedName("contacts")
    var contacts: String = ""

    @SerializedName("tasks")
    var tasks: String = ""

    @SerializedName("events")
    var events: String = ""

    @SerializedName("products")
    var products: String = ""

    /**
     * A null read falls back to "" so the non-null properties stay valid.
     */
    constructor(parcel: Parcel) : this() {
        tickets = parcel.readString() ?: ""
        calls = parcel.readString() ?: ""
        accounts = parcel.readString() ?: ""
        contacts = parcel.readString() ?: ""
        tasks = parcel.readString() ?: ""
        events = parcel.readString() ?: ""
        products = parcel.readString() ?: ""
    }

    /**
     * flags is unused here; a new field must be appended both here and at the matching position in
     * the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tickets)
        parcel.writeString(calls)
        parcel.writeString(accounts)
        parcel.writeString(contacts)
        parcel.writeString(tasks)
        parcel.writeString(events)
        parcel.writeString(products)
    }

    /**
     * 0 reports that the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The name CREATOR is the field the Android framework looks up to rebuild instances; newArray
     * returns an array of nulls for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<ZDDataSharing> {
        override fun createFromParcel(parcel: Parcel): ZDDataSharing {
            return ZDDataSharing(parcel)
        }

        override fun newArray(size: Int): Array<ZDDataSharing?> {
            return arrayOfNulls(size)
        }
    }
}
