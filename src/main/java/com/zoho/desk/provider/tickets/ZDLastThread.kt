/*
 * Gson fills this model with a ticket's most recent thread, and Android passes it between
 * components as a Parcel. The parcel order is channel, isDraft, isForward, direction, which
 * differs from the field declaration order, so both parcel methods must be edited together.
 */
package com.zoho.desk.provider.tickets

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

public open class ZDLastThread() : Parcelable {
    @SerializedName("isForward")
    var isForward: Boolean? = false

    @SerializedName("direction")
    var direction = ""

    @SerializedName("channel")
    var channel:String? = null

    @SerializedName("isDraft")
    var isDraft: Boolean = false


    constructor(parcel: Parcel) : this() {
        channel = parcel.readString()
        isDraft = parcel.readByte() != 0.toByte()
        // isForward is nullable, so it goes through readValue and writeValue, which keep a type
        // tag and can carry null. A value that is not a Boolean casts to null here.
        isForward = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        direction = parcel.readString() ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channel)
        // isDraft is non-null and fits in one byte, 1 for true and 0 for false.
        parcel.writeByte(if (isDraft) 1 else 0)
        parcel.writeValue(isForward)
        parcel.writeString(direction)
    }



    companion object CREATOR : Parcelable.Creator<ZDLastThread> {
        override fun createFromParcel(parcel: Parcel): ZDLastThread {
            return ZDLastThread(parcel)
        }

        override fun newArray(size: Int): Array<ZDLastThread?> {
            return arrayOfNulls(size)
        }
    }
}
