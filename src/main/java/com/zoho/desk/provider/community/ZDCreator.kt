/*
 * Describes who created a topic: an id, name and type, plus an optional photo and label. Gson maps
 * it from JSON, and it is parceled field by field in one matching order.
 */
package com.zoho.desk.provider.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * @suppress
 */
open class ZDCreator() : Parcelable {

    @SerializedName("id")
    var id : String = ""

    @SerializedName("name")
    var name : String = ""

    @SerializedName("type")
    var type : String = ""

    @SerializedName("photoUrl")
    var photoUrl : String? = null

    @SerializedName("label")
    var label : ZDLabel? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
        // photoUrl is read third, before type, to match writeToParcel, and it stays null when none
        // was written.
        photoUrl = parcel.readString()
        type = parcel.readString() ?: ""
        // A null label is written as a null marker and read back as null, so an absent label
        // survives a round trip unchanged.
        label = parcel.readParcelable(ZDLabel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(photoUrl)
        parcel.writeString(type)
        parcel.writeParcelable(label, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDCreator> {
        override fun createFromParcel(parcel: Parcel): ZDCreator {
            return ZDCreator(parcel)
        }

        override fun newArray(size: Int): Array<ZDCreator?> {
            return arrayOfNulls(size)
        }
    }
}
