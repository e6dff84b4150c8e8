package com.zoho.desk.provider.community

import android.os.Parcel
import android.os.Parcelable
import qd.c_2

/**
 * @suppress
 */
open class ZDCreator() : Parcelable {

    @c_2("id")
    var id : String = ""

    @c_2("name")
    var name : String = ""

    @c_2("type")
    var type : String = ""

    @c_2("photoUrl")
    var photoUrl : String? = null

    @c_2("label")
    var label : ZDLabel? = null

    /**
     * Mirrors writeToParcel: photoUrl is read before type, unlike the declaration order, and label
     * comes last.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
        photoUrl = parcel.readString()
        type = parcel.readString() ?: ""
        // Unlike ZDCommunityTopic.creator, no default is substituted, so a label written as null
        // stays null.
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
