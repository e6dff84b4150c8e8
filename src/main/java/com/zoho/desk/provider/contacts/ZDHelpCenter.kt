/*
 * Describes a help center of the portal with four text fields. Gson fills the fields from JSON,
 * and they travel through an Android Parcel as four strings in a fixed order.
 */
package com.zoho.desk.provider.contacts

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * helpcenter available in the portal
 */
open class ZDHelpCenter() : Parcelable {

    @SerializedName("name")
    var name: String = ""

    /**
     * id of the helpcenter
     * ```java
     * ex: 34850576
     * ```
     */
    @SerializedName("id")
    var id: String = ""

    /**
     * url of the helpcenter
     */
    @SerializedName("url")
    var url: String = ""

    /**
     * status of the helpcenter
     * ```java
     * ex: ACTIVATED
     * ```
     */
    @SerializedName("status")
    var status: String = ""

    /**
     * Reads name, id, url and status in the order writeToParcel writes them. A null string read
     * becomes empty, so no field is null after unparceling.
     */
    constructor(parcel: Parcel) : this() {
        name = parcel.readString() ?: ""
        id = parcel.readString() ?: ""
        url = parcel.readString() ?: ""
        status = parcel.readString() ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the reads in the Parcel constructor, or the fields shift
     * into one another.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(id)
        parcel.writeString(url)
        parcel.writeString(status)
    }

    companion object CREATOR : Parcelable.Creator<ZDHelpCenter> {
        override fun createFromParcel(parcel: Parcel): ZDHelpCenter {
            return ZDHelpCenter(parcel)
        }

        override fun newArray(size: Int): Array<ZDHelpCenter?> {
            return arrayOfNulls(size)
        }
    }
}
