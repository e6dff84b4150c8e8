/*
 * Holds three JSON string values that Gson fills by their serialized names, and carries them
 * across Android parcels. writeToParcel and the parcel constructor must keep the same order, shape
 * then bgColor then textColor, because a parcel stores values by position only.
 */
package com.zoho.desk.provider.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDPreferences() : Parcelable {

    @SerializedName("shape")
    var shape : String = ""
    @SerializedName("bgColor")
    var bgColor : String = ""
    @SerializedName("textColor")
    var textColor : String = ""

    constructor(parcel: Parcel) : this() {
        // A null read from the parcel becomes an empty string, so the fields stay non-null.
        shape = parcel.readString() ?: ""
        bgColor = parcel.readString() ?: ""
        textColor = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shape)
        parcel.writeString(bgColor)
        parcel.writeString(textColor)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDPreferences> {
        override fun createFromParcel(parcel: Parcel): ZDPreferences {
            return ZDPreferences(parcel)
        }

        override fun newArray(size: Int): Array<ZDPreferences?> {
            return arrayOfNulls(size)
        }
    }
}
