package com.zoho.desk.provider.contacts

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDPortalUsers() : Parcelable {

    /**
     * displayName is the full name of the customer
     */
    @SerializedName("displayName")
    var displayName: String = ""

    /**
     * name of the customer
     */
    @SerializedName("name")
    var name: String = ""

    /**
     * email of the customer
     */
    @SerializedName("email")
    var email: ArrayList<ZDPortalEmail> = ArrayList()

    /**
     * status of the customer
     */
    @SerializedName("status")
    var status: String = ""

    /**
     * Reads in writeToParcel's order: displayName, name, status, then the email list. A null
     * string read becomes empty, so these fields are never null.
     */
    constructor(parcel: Parcel) : this() {
        displayName = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
        status = parcel.readString() ?: ""
        parcel.readList(email, ZDPortalEmail::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any field added here must be read at the same position in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(displayName)
        parcel.writeString(name)
        parcel.writeString(status)
        parcel.writeList(email)
    }

    companion object CREATOR : Parcelable.Creator<ZDPortalUsers> {
        override fun createFromParcel(parcel: Parcel): ZDPortalUsers {
            return ZDPortalUsers(parcel)
        }

        override fun newArray(size: Int): Array<ZDPortalUsers?> {
            return arrayOfNulls(size)
        }
    }
}
