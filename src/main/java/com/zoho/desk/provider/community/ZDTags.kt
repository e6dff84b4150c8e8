/*
 * Holds a tag's name and permalink as Gson reads them, and moves them through an Android Parcel.
 * The parcel constructor reads back exactly the two strings that writeToParcel writes, in the same
 * order, name first.
 */
package com.zoho.desk.provider.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDTags() : Parcelable {

    @SerializedName("name")
    var name : String = ""
    @SerializedName("permalink")
    var permalink : String = ""

    constructor(parcel: Parcel) : this() {
        // Null strings read back as empty, so both fields stay non-null.
        name = parcel.readString() ?: ""
        permalink = parcel.readString() ?: ""
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(permalink)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDTags> {
        override fun createFromParcel(parcel: Parcel): ZDTags {
            return ZDTags(parcel)
        }

        override fun newArray(size: Int): Array<ZDTags?> {
            return arrayOfNulls(size)
        }
    }
}
