package com.zoho.desk.provider.contacts

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * this is indicating the ZDContactHelpCenter
 */

open class ZDContactHelpCenter() : Parcelable {
    /**
     * this is indicating the helpCenter of the ZDContactHelpCenter
     */
    @SerializedName("helpCenter")
    var helpCenter : ZDHelpCenter? = null

    /**
     * this is indicating the user status of the ZDContactHelpCenter
     */
    @SerializedName("userStatus")
    var userStatus : String = ""

    /**
     * this is indicating the user id of the ZDContactHelpCenter
     */
    @SerializedName("userId")
    var userId : String = ""

    /**
     * Fields are read in the same order writeToParcel writes them. A null string is restored as ""
     * rather than null.
     */
    constructor(parcel: Parcel) : this() {
        userStatus = parcel.readString() ?: ""
        userId = parcel.readString() ?: ""
    }

    /**
     * helpCenter is not written, so a copy rebuilt from a parcel always has helpCenter null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userStatus)
        parcel.writeString(userId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDContactHelpCenter> {
        override fun createFromParcel(parcel: Parcel): ZDContactHelpCenter {
            return ZDContactHelpCenter(parcel)
        }

        override fun newArray(size: Int): Array<ZDContactHelpCenter?> {
            return arrayOfNulls(size)
        }
    }
}
