/*
 * Holds a creator's label, made of a name, an id, an optional logo URL and nested preferences.
 * Gson maps it from JSON, and it is parceled in one fixed order.
 */
package com.zoho.desk.provider.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * @suppress
 */
open class ZDLabel() : Parcelable {

    @SerializedName("preferences")
    var preferences : ZDPreferences = ZDPreferences()

    @SerializedName("name")
    var name : String = ""

    @SerializedName("id")
    var id : String = ""

    @SerializedName("logoUrl")
    var logoUrl : String? = null

    constructor(parcel: Parcel) : this() {
        // preferences comes first in the parcel to match writeToParcel; if it reads back as null,
        // a default ZDPreferences is used, so the field is never null.
        preferences = parcel.readParcelable(ZDPreferences::class.java.classLoader) ?: ZDPreferences()
        name = parcel.readString() ?: ""
        id = parcel.readString() ?: ""
        // Read without a fallback, so a missing logo stays null, unlike name and id.
        logoUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(preferences, flags)
        parcel.writeString(name)
        parcel.writeString(id)
        parcel.writeString(logoUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDLabel> {
        override fun createFromParcel(parcel: Parcel): ZDLabel {
            return ZDLabel(parcel)
        }

        override fun newArray(size: Int): Array<ZDLabel?> {
            return arrayOfNulls(size)
        }
    }
}
