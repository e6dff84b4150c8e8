/*
 * Wraps the "data" array of channels from a JSON response and parcels it as an array of ZDChannel
 * parcelables.
 */
package com.zoho.desk.provider.channels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Channel List
 */
@Suppress("unused")
open class ZDChannelList() : Parcelable {

    @SerializedName("data")
    var data: ArrayList<ZDChannel> = arrayListOf()


    /**
     * readParcelableArray returns Array<Parcelable>, so each element is cast to ZDChannel and
     * copied into a new ArrayList, replacing the empty default list.
     */
    constructor(parcel: Parcel) : this() {
        this.data = (parcel.readParcelableArray(ZDChannel::class.java.classLoader)
                as Array<Parcelable>).mapTo(ArrayList()) { it as ZDChannel }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
       parcel.writeParcelableArray(data.toTypedArray(), flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDChannelList> {
        override fun createFromParcel(parcel: Parcel): ZDChannelList {
            return ZDChannelList(parcel)
        }

        override fun newArray(size: Int): Array<ZDChannelList?> {
            return arrayOfNulls(size)
        }
    }

}
