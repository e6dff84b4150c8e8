package com.zoho.desk.provider.community

import android.os.Parcel
import android.os.Parcelable
import qd.c_2

/**
 * @suppress
 */
open class ZDCommunityCategory() : Parcelable {

    @c_2("id")
    var id : String = ""

    @c_2("name")
    var name : String = ""

    @c_2("status")
    var status : String = ""

    @c_2("description")
    var description : String = ""

    @c_2("position")
    var position : String = ""

    @c_2("permalink")
    var permalink : String = ""

    @c_2("childCount")
    var childCount = ""

    @c_2("departmentId")
    var departmentId = ""

    @c_2("child")
    var child : ArrayList<ZDCommunityCategory> = arrayListOf()

    @c_2("photoUrl")
    var photoUrl : String? = null

    /**
     * Must mirror writeToParcel field for field: photoUrl is read before departmentId. Any change
     * to one side needs the same change to the other.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
        status = parcel.readString() ?: ""
        description = parcel.readString() ?: ""
        position = parcel.readString() ?: ""
        permalink = parcel.readString() ?: ""
        childCount = parcel.readString() ?: ""
        // photoUrl is the only nullable field here, so a written null comes back as null, not
        // empty.
        photoUrl = parcel.readString()
        departmentId = parcel.readString() ?: ""
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(status)
        parcel.writeString(description)
        parcel.writeString(position)
        parcel.writeString(permalink)
        parcel.writeString(childCount)
        parcel.writeString(photoUrl)
        parcel.writeString(departmentId)
    }

    /**
     * 0 because no field carries a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDCommunityCategory> {
        override fun createFromParcel(parcel: Parcel): ZDCommunityCategory {
            return ZDCommunityCategory(parcel)
        }

        override fun newArray(size: Int): Array<ZDCommunityCategory?> {
            return arrayOfNulls(size)
        }
    }
}
