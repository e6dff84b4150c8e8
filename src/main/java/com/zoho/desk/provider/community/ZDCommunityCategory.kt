/*
 * Models a community category that Gson reads from JSON and that travels through Parcels. Its
 * subcategories nest in child, so one write carries the whole tree. The parcel constructor reads
 * back exactly what writeToParcel wrote, in the same order.
 */
package com.zoho.desk.provider.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * @suppress
 */
open class ZDCommunityCategory() : Parcelable {

    @SerializedName("id")
    var id : String = ""

    @SerializedName("name")
    var name : String = ""

    @SerializedName("status")
    var status : String = ""

    @SerializedName("description")
    var description : String = ""

    @SerializedName("position")
    var position : String = ""

    @SerializedName("permalink")
    var permalink : String = ""

    /**
     * Kept as a String rather than a number, both in the JSON mapping and in the parcel.
     */
    @SerializedName("childCount")
    var childCount = ""

    @SerializedName("departmentId")
    var departmentId = ""

    @SerializedName("child")
    var child : ArrayList<ZDCommunityCategory> = arrayListOf()

    @SerializedName("photoUrl")
    var photoUrl : String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
        status = parcel.readString() ?: ""
        description = parcel.readString() ?: ""
        position = parcel.readString() ?: ""
        permalink = parcel.readString() ?: ""
        childCount = parcel.readString() ?: ""
        // photoUrl is the only field that stays nullable, and it is read before departmentId to
        // mirror the write order.
        photoUrl = parcel.readString()
        departmentId = parcel.readString() ?: ""
        // Each child is rebuilt with this class's CREATOR, so nesting recurses. For example, a
        // category with two children, one of which has its own child, writes a count of 2 and then
        // each child's fields followed by that child's list; a null list becomes empty.
        child = parcel.createTypedArrayList(CREATOR) ?: arrayListOf()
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
        parcel.writeTypedList(child)
    }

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
