/*
 * Parcels its list the same way ZDTagsList does, but Gson fills it from the JSON "tags" key while
 * the field keeps the name data.
 */
package com.zoho.desk.provider.tags

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * TicketTagsList - Object representing list of Ticket Tag
 */
open class ZDTicketTagsList() : Parcelable {
    /**
     *  List of tags
     */
    @SerializedName("tags")
    var data: ArrayList<ZDTagsData> = ArrayList()

    constructor(parcel: Parcel) : this() {
        // The element class loader lets each parcelled ZDTagsData be recreated. An empty list
        // written by writeList reads back as an empty list.
        data = parcel.readArrayList(ZDTagsData::class.java.classLoader) as ArrayList<ZDTagsData>
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(data)
    }

    companion object CREATOR : Parcelable.Creator<ZDTicketTagsList> {
        override fun createFromParcel(parcel: Parcel): ZDTicketTagsList {
            return ZDTicketTagsList(parcel)
        }

        override fun newArray(size: Int): Array<ZDTicketTagsList?> {
            return arrayOfNulls(size)
        }
    }


}
