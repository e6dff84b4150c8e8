/*
 * Holds one field description as Gson deserialises it and carries it through a Parcel as four
 * strings followed by three flag bytes. The parcel constructor must read in exactly the order
 * writeToParcel writes, or every later value shifts into the wrong property.
 */
package com.zoho.desk.provider.views

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

open class ZDAvailableFields() : Parcelable {

        @SerializedName("displayLabel")
        var displayLabel = ""

        @SerializedName("name")
        var name = ""

        @SerializedName("id")
        var id = ""

        @SerializedName("type")
        var type = ""

        @SerializedName("isReadOnly")
        var isReadOnly = false

        @SerializedName("isPHI")
        var isPHI = false

        @SerializedName("isVisible")
        var isVisible = false

        /**
         * A null string read back becomes empty, so the non-null defaults hold. A flag counts as
         * true for any nonzero byte.
         */
        constructor(parcel: Parcel) : this() {
                displayLabel = parcel.readString() ?: ""
                name = parcel.readString() ?: ""
                id = parcel.readString() ?: ""
                type = parcel.readString() ?: ""
                isReadOnly = parcel.readByte() != 0.toByte()
                isPHI = parcel.readByte() != 0.toByte()
                isVisible = parcel.readByte() != 0.toByte()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(displayLabel)
            parcel.writeString(name)
            parcel.writeString(id)
            parcel.writeString(type)
            // Each boolean travels as a byte: for example, isReadOnly true writes 1, which reads
            // back as true, and false writes 0.
            parcel.writeByte(if (isReadOnly) 1 else 0)
            parcel.writeByte(if (isPHI) 1 else 0)
            parcel.writeByte(if (isVisible) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * It must be named CREATOR so the Android framework finds it when rebuilding instances
         * from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<ZDAvailableFields> {
                override fun createFromParcel(parcel: Parcel): ZDAvailableFields {
                        return ZDAvailableFields(parcel)
                }

                override fun newArray(size: Int): Array<ZDAvailableFields?> {
                        return arrayOfNulls(size)
                }
        }

}
