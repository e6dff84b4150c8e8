/*
 * Carries a single linkHolder string from JSON and parcels it as one string entry. The parcel
 * constructor reads it back and turns a null into an empty string.
 */
package com.zoho.desk.provider.mail

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDReplyHappiness() : Parcelable {

    /**
     * Defaults to empty, so an object built without JSON still has a non-null value to parcel.
     */
    @SerializedName("linkHolder")
    var linkHolder : String = ""

    constructor(parcel: Parcel) : this() {
        linkHolder = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(linkHolder)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDReplyHappiness> {
        override fun createFromParcel(parcel: Parcel): ZDReplyHappiness {
            return ZDReplyHappiness(parcel)
        }

        override fun newArray(size: Int): Array<ZDReplyHappiness?> {
            return arrayOfNulls(size)
        }
    }

}
