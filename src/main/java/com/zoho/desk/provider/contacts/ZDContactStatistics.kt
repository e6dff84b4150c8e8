/*
 * Holds a contact's ticket counts and timing figures as strings. Gson fills it from JSON, and it
 * travels between Android components as a Parcelable. The parcel constructor and writeToParcel
 * handle the same ten string fields in the same order. customerHappiness and channelWiseCount are
 * never written to the parcel, so a copy rebuilt through CREATOR has both set to null.
 */
package com.zoho.desk.provider.contacts

import android.os.Parcel
import android.os.Parcelable

import java.util.HashMap

import com.google.gson.annotations.SerializedName

/**
 * this is indicating the ZDContactStatistics
 */

open class ZDContactStatistics() : Parcelable {
    /**
     * Gson builds instances with the no-argument constructor, so each of these string fields keeps
     * "0" when its key is missing from the JSON.
     */
    @SerializedName("firstResponseTime")
    var firstResponseTime  : String = "0"

    @SerializedName("openTickets")
    var openTickets  : String = "0"

    @SerializedName("responseTime")
    var responseTime  : String = "0"

    @SerializedName("spamTickets")
    var spamTickets  : String = "0"

    @SerializedName("totalTickets")
    var totalTickets  : String = "0"

    @SerializedName("customerHappiness")
    var customerHappiness: ZDCustomerHappiness? = null

    @SerializedName("channelWiseCount")
    var channelWiseCount: HashMap<String, String>? = null

    @SerializedName("closedTickets")
    var closedTickets  : String = "0"

    @SerializedName("resolutionTime")
    var resolutionTime  : String = "0"

    @SerializedName("escalatedTickets")
    var escalatedTickets  : String = "0"

    @SerializedName("onholdTickets")
    var onholdTickets  : String = "0"

    @SerializedName("overdueTickets")
    var overdueTickets  : String = "0"

    /**
     * Reads the ten strings in writeToParcel's order. A null read here becomes an empty string
     * rather than "0", so a field that arrived as null comes back as "" after a round trip.
     */
    constructor(parcel: Parcel) : this() {
        firstResponseTime = parcel.readString() ?: ""
        openTickets = parcel.readString() ?: ""
        responseTime = parcel.readString() ?: ""
        spamTickets = parcel.readString() ?: ""
        totalTickets = parcel.readString() ?: ""
        closedTickets = parcel.readString() ?: ""
        resolutionTime = parcel.readString() ?: ""
        escalatedTickets = parcel.readString() ?: ""
        onholdTickets = parcel.readString() ?: ""
        overdueTickets = parcel.readString() ?: ""
    }

    companion object CREATOR : Parcelable.Creator<ZDContactStatistics> {
        override fun createFromParcel(parcel: Parcel): ZDContactStatistics {
            return ZDContactStatistics(parcel)
        }

        override fun newArray(size: Int): Array<ZDContactStatistics?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The write order must match the parcel constructor's read order exactly. Adding a field means
     * inserting it at the same position in both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstResponseTime)
        parcel.writeString(openTickets)
        parcel.writeString(responseTime)
        parcel.writeString(spamTickets)
        parcel.writeString(totalTickets)
        parcel.writeString(closedTickets)
        parcel.writeString(resolutionTime)
        parcel.writeString(escalatedTickets)
        parcel.writeString(onholdTickets)
        parcel.writeString(overdueTickets)
    }

    override fun describeContents(): Int {
        return 0
    }
}
