/*
 * Holds a profile record decoded by Gson, whose permissions map holds a second string-keyed map
 * for each entry. It carries the record across Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must keep one field sequence, which starts with default and then
 * permissions rather than following the declaration order.
 */
package com.zoho.desk.provider.profile

import android.os.Parcel
import android.os.Parcelable

import java.util.HashMap

import com.google.gson.annotations.SerializedName

open class ZDProfile():Parcelable {
    @SerializedName("permissions")
    var permissions: HashMap<String, HashMap<String, Any>> = HashMap()
    @SerializedName("name")
    var name:String=""
    @SerializedName("description")
    var description:String=""
    @SerializedName("id")
    var id:String=""
    @SerializedName("type")
    var type:String=""
    @SerializedName("default")
    var default:Boolean=false
    @SerializedName("isVisible")
    var isVisible:Boolean=false

    constructor(parcel: Parcel) : this() {
        default = parcel.readByte() != 0.toByte()
        // The nested map travels through Java serialization, so every value in the inner maps must
        // be serializable for writeSerializable to succeed; the cast back here is unchecked.
        permissions = parcel.readSerializable() as HashMap<String, HashMap<String, Any>>
        name = parcel.readString() ?: ""
        description = parcel.readString() ?: ""
        id = parcel.readString() ?: ""
        isVisible = parcel.readByte() != 0.toByte()
        type = parcel.readString() ?: ""

    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order must match the Parcel constructor: default byte, permissions, name,
        // description, id, isVisible byte, type.
        parcel.writeByte(if (default) 1 else 0)
        parcel.writeSerializable(permissions)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(id)
        parcel.writeByte(if (isVisible) 1 else 0)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDProfile> {
        override fun createFromParcel(parcel: Parcel): ZDProfile {
            return ZDProfile(parcel)
        }

        override fun newArray(size: Int): Array<ZDProfile?> {
            return arrayOfNulls(size)
        }
    }
}
