/*
 * Describes one resource by apiName, resourceName, id and resourceType, all strings that default
 * to empty. Gson maps them from JSON, and the object is sent between Android components as a
 * Parcelable.
 */
package com.zoho.desk.marketplace.extension

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDExtensionResource() : Parcelable {

    @SerializedName("apiName")
    var apiName: String = ""

    @SerializedName("resourceName")
    var resourceName: String = ""

    @SerializedName("id")
    var id: String = ""

    @SerializedName("resourceType")
    var resourceType: String = ""

    /**
     * Reads the four strings in the exact order writeToParcel writes them. A null string read from
     * the parcel becomes empty, so after a round trip no field is null. Adding a field means
     * changing both methods at the same position.
     */
    constructor(parcel: Parcel) : this() {
        apiName = parcel.readString() ?: ""
        resourceName = parcel.readString() ?: ""
        id = parcel.readString() ?: ""
        resourceType = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(apiName)
        parcel.writeString(resourceName)
        parcel.writeString(id)
        parcel.writeString(resourceType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDExtensionResource> {
        override fun createFromParcel(parcel: Parcel): ZDExtensionResource {
            return ZDExtensionResource(parcel)
        }

        override fun newArray(size: Int): Array<ZDExtensionResource?> {
            return arrayOfNulls(size)
        }
    }
}
