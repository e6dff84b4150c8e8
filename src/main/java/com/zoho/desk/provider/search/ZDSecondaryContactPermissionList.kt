/*
 * Groups permission entries under a feature name. Gson decodes it from the "permissions" and
 * "feature" keys, and it is parcelled as the list followed by the feature string.
 */
package com.zoho.desk.provider.search

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * This class is a model class for ZDSecondaryContactPermissionList
 */
open class ZDSecondaryContactPermissionList() : Parcelable {
    @SerializedName("permissions")
    var permissions = ArrayList<ZDSecondaryContactPermission>()

    @SerializedName("feature")
    var feature = ""

    constructor(parcel: Parcel) : this() {
        // The list is read with the element class's loader so each parcelled
        // ZDSecondaryContactPermission can be rebuilt through its CREATOR. This read must come
        // before feature to match the write order.
        permissions = (parcel.readArrayList(ZDSecondaryContactPermission::class.java.classLoader) as ArrayList<ZDSecondaryContactPermission>)
        feature = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(permissions)
        parcel.writeString(feature)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDSecondaryContactPermissionList> {
        override fun createFromParcel(parcel: Parcel): ZDSecondaryContactPermissionList{
            return ZDSecondaryContactPermissionList(parcel)
        }

        override fun newArray(size: Int): Array<ZDSecondaryContactPermissionList?> {
            return arrayOfNulls(size)
        }
    }
}
