/*
 * Wraps the list of ZDConversation entries that Gson reads from a JSON "data" key, and is declared
 * Parcelable with a CREATOR that builds instances through the parcel constructor.
 */
package com.zoho.desk.provider.threads

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDConversationsList() : Parcelable {
    /**
     * Starts empty, so it reads as an empty list rather than null when "data" is missing from the
     * JSON.
     */
    @SerializedName("data")
    var data = ArrayList<ZDConversation>()

    constructor(parcel: Parcel) : this() {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDConversationsList> {
        override fun createFromParcel(parcel: Parcel): ZDConversationsList {
            return ZDConversationsList(parcel)
        }

        override fun newArray(size: Int): Array<ZDConversationsList?> {
            return arrayOfNulls(size)
        }
    }
}
