/*
 * Models one configurable parameter: its name, type and flags, plus untyped options, value and
 * default data. Gson parses it, and it is passed around as a Parcelable. The Parcel constructor
 * must read the eleven fields in the same order that writeToParcel writes them.
 */
package com.zoho.desk.marketplace.extension

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDExtensionConfigParam() : Parcelable {

    @SerializedName("name")
    var name = ""

    @SerializedName("varId")
    var varId = ""

    @SerializedName("displayName")
    var displayName: String? = null

    @SerializedName("userDefined")
    var userDefined: Boolean = false

    /**
     * Typed Any? because its JSON shape is not fixed. Whatever Gson stores here must be a type
     * that Parcel.writeValue can marshal, or writeToParcel throws.
     */
    @SerializedName("options")
    var options: Any? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("secure")
    var secure: Boolean = false

    @SerializedName("mandatory")
    var mandatory: Boolean = false

    @SerializedName("type")
    var type: String? = null

    @SerializedName("value")
    var value: Any? = null

    @SerializedName("defaultValue")
    var defaultValue: Any? = null

    constructor(parcel: Parcel) : this() {
        displayName = parcel.readString()
        userDefined = parcel.readByte() != 0.toByte()
        name = parcel.readString() ?: ""
        // readValue reads the type tag that writeValue stored and rebuilds that kind of value, so
        // a null written comes back as null.
        options = parcel.readValue(Any::class.java.classLoader)
        description = parcel.readString()
        secure = parcel.readByte() != 0.toByte()
        mandatory = parcel.readByte() != 0.toByte()
        varId = parcel.readString() ?: ""
        type = parcel.readString()
        value = parcel.readValue(Any::class.java.classLoader)
        defaultValue = parcel.readValue(Any::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(displayName)
        parcel.writeByte(if (userDefined) 1 else 0)
        parcel.writeString(name)
        // writeValue prefixes the value with a type tag, which the matching readValue in the
        // Parcel constructor needs.
        parcel.writeValue(options)
        parcel.writeString(description)
        parcel.writeByte(if (secure) 1 else 0)
        parcel.writeByte(if (mandatory) 1 else 0)
        parcel.writeString(varId)
        parcel.writeString(type)
        parcel.writeValue(value)
        parcel.writeValue(defaultValue)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ZDExtensionConfigParam> {
            override fun createFromParcel(parcel: Parcel): ZDExtensionConfigParam {
                return ZDExtensionConfigParam(parcel)
            }

            override fun newArray(size: Int): Array<ZDExtensionConfigParam?> {
                return arrayOfNulls(size)
            }
        }
    }

}
