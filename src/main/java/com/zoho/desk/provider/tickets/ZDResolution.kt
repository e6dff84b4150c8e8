/*
 * Gson fills this ticket resolution with an author, a modified time and content text, all
 * nullable. It is Parcelable so it can pass between Android components.
 */
package com.zoho.desk.provider.tickets

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

public open class ZDResolution() : Parcelable {

    @SerializedName("author")
    var author: ZDResolutionAuthor? = null


    @SerializedName("modifiedTime")
    var modifiedTime: String? = null


    @SerializedName("content")
    var content: String? = null

    constructor(parcel: Parcel) : this() {
        // The author is nested as its own Parcelable, and writeParcelable also records its class
        // name. The class loader here lets ZDResolutionAuthor be found on read. A null author is
        // written and read back as null.
        author = parcel.readParcelable(ZDResolutionAuthor::class.java.classLoader)
        modifiedTime = parcel.readString()
        content = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(author, flags)
        parcel.writeString(modifiedTime)
        parcel.writeString(content)
    }

    companion object CREATOR : Parcelable.Creator<ZDResolution> {
        override fun createFromParcel(parcel: Parcel): ZDResolution {
            return ZDResolution(parcel)
        }

        override fun newArray(size: Int): Array<ZDResolution?> {
            return arrayOfNulls(size)
        }
    }
}
