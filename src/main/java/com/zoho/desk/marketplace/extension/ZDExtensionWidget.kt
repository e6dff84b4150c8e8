/*
 * Describes a widget by five strings, name, icon, logo, location and url. Gson maps them from
 * JSON, and the widget travels between Android components as a Parcelable.
 */
package com.zoho.desk.marketplace.extension

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDExtensionWidget() : Parcelable {

    @SerializedName("name")
    var name: String = "";

    @SerializedName("icon")
    var icon: String = "";

    @SerializedName("logo")
    var logo: String = "";

    @SerializedName("location")
    var location: String = "";

    @SerializedName("url")
    var url: String = "";

    /**
     * The parcel order is icon, url, name, logo, location, which differs from the declaration
     * order. Reads must keep matching writeToParcel exactly. All five fields are strings, so a
     * mismatch raises no error and values just land in the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        icon = parcel.readString() ?: ""
        url = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
        logo = parcel.readString() ?: ""
        location = parcel.readString() ?: ""
    }

    /**
     * Any reorder here needs the same reorder in the parcel constructor above.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(url)
        parcel.writeString(name)
        parcel.writeString(logo)
        parcel.writeString(location)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDExtensionWidget> {
        override fun createFromParcel(parcel: Parcel): ZDExtensionWidget {
            return ZDExtensionWidget(parcel)
        }

        override fun newArray(size: Int): Array<ZDExtensionWidget?> {
            return arrayOfNulls(size)
        }
    }
}
