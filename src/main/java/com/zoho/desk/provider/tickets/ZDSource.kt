/*
 * Describes where a ticket came from with five nullable strings: external id, app name, app photo
 * URL, permalink and type. Gson fills them from JSON. The parcel constructor and writeToParcel
 * move the five strings in one fixed order, so a null stays null after the round trip.
 */
package com.zoho.desk.provider.tickets

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

public open class ZDSource() : Parcelable {

    @SerializedName("extId")
    var extId:String? = null

    @SerializedName("appName")
    var appName:String? = null

    @SerializedName("appPhotoURL")
    var appPhotoURL:String? = null

    @SerializedName("permalink")
    var permalink:String? = null

    @SerializedName("type")
    var type:String? = null


    /**
     * The order must match writeToParcel exactly: extId, appName, appPhotoURL, permalink, type. A
     * swap would silently put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
       extId = parcel.readString()
        appName = parcel.readString()
        appPhotoURL = parcel.readString()
        permalink = parcel.readString()
        type = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(extId)
        parcel.writeString(appName)
        parcel.writeString(appPhotoURL)
        parcel.writeString(permalink)
        parcel.writeString(type)
    }

    companion object CREATOR : Parcelable.Creator<ZDSource> {
        override fun createFromParcel(parcel: Parcel): ZDSource {
            return ZDSource(parcel)
        }

        override fun newArray(size: Int): Array<ZDSource?> {
            return arrayOfNulls(size)
        }
    }



}
