/*
 * Wraps the list of template summaries that Gson reads from the "data" field, and parcels it as a
 * Parcelable array of ZDTicketTemplateData.
 */
package com.zoho.desk.provider.tickettemplate

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ZDTicketTemplateList():Parcelable{

    /**
     * This reads back the array written by writeToParcel, using the element class's loader so the
     * items can be rebuilt through ZDTicketTemplateData's CREATOR.
     */
    constructor(parcel: Parcel) : this() {
        // readParcelableArray returns a Parcelable[], so each element is cast individually
        data = (parcel.readParcelableArray(ZDTicketTemplateData::class.java.classLoader) as Array<Parcelable>)
            .mapTo(ArrayList()) { it as ZDTicketTemplateData }
    }


    @SerializedName("data")
    var data: ArrayList<ZDTicketTemplateData> = ArrayList()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The list is copied into a typed array because the parcel API takes arrays, not lists.
        parcel.writeParcelableArray(data.toTypedArray(), flags)
    }

    companion object CREATOR : Parcelable.Creator<ZDTicketTemplateList> {
        override fun createFromParcel(parcel: Parcel): ZDTicketTemplateList {
            return ZDTicketTemplateList(parcel)
        }

        override fun newArray(size: Int): Array<ZDTicketTemplateList?> {
            return arrayOfNulls(size)
        }
    }
}
