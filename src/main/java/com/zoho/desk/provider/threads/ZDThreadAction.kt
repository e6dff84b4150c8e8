/*
 * Holds one thread action as three non-null strings, method, rel and href, filled by Gson from the
 * matching keys and parceled in that order.
 */
package com.zoho.desk.provider.threads

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDThreadAction() : Parcelable {

    @SerializedName("method")
    var method: String = ""

    @SerializedName("rel")
    var rel: String = ""

    @SerializedName("href")
    var href: String = ""

    /**
     * Each null string read from the parcel becomes "", so all three fields stay non-null. The
     * order must match writeToParcel.
     */
    constructor(parcel: Parcel) : this() {
        method = parcel.readString() ?: ""
        rel = parcel.readString() ?: ""
        href = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(method)
        parcel.writeString(rel)
        parcel.writeString(href)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDThreadAction> {
        override fun createFromParcel(parcel: Parcel): ZDThreadAction {
            return ZDThreadAction(parcel)
        }

        override fun newArray(size: Int): Array<ZDThreadAction?> {
            return arrayOfNulls(size)
        }
    }
}
