/*
 * Lookup field definition that Gson fills from JSON and that can be passed between Android
 * components as a Parcelable. writeToParcel flattens it into seven strings, three flag bytes and
 * the nested properties object. The Parcel constructor reads them back in that same order, and
 * CREATOR sends Parcel reads to that constructor. Any new field must be written and read at the
 * same position in both methods.
 */
package com.zoho.desk.provider.layouts

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDLookup() : Parcelable {

    @SerializedName("displayLabel")
    var displayLabel: String = ""

    @SerializedName("apiName")
    var apiName: String = ""

    @SerializedName("i18NLabel")
    var i18NLabel: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("id")
    var id: String = ""

    @SerializedName("type")
    var type: String = ""

    @SerializedName("maxLength")
    var maxLength: String = ""

    @SerializedName("isCustomField")
    var isCustomField: Boolean = false

    @SerializedName("isEncryptedField")
    var isEncryptedField: Boolean = false

    @SerializedName("isMandatory")
    var isMandatory: Boolean = false

    @SerializedName("lookupProperties")
    var lookupProperties: ZDLookupProperties? = null



    /**
     * Rebuilds a lookup from a Parcel written by writeToParcel. A null string read back becomes an
     * empty string. Each flag is true for any nonzero byte, so a written 1 gives true and 0 gives
     * false.
     */
    constructor(parcel: Parcel) : this() {
        displayLabel = parcel.readString() ?: ""
        apiName = parcel.readString() ?: ""
        i18NLabel = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
        id = parcel.readString() ?: ""
        type = parcel.readString() ?: ""
        maxLength = parcel.readString() ?: ""
        isCustomField = parcel.readByte() != 0.toByte()
        isEncryptedField = parcel.readByte() != 0.toByte()
        isMandatory = parcel.readByte() != 0.toByte()
        // Can yield null, because writeToParcel writes null when lookupProperties is unset. The
        // ZDLookupProperties class loader lets the nested class be resolved.
        lookupProperties = parcel.readParcelable(ZDLookupProperties::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(displayLabel)
        parcel.writeString(apiName)
        parcel.writeString(i18NLabel)
        parcel.writeString(name)
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeString(maxLength)
        parcel.writeByte(if (isCustomField) 1 else 0)
        parcel.writeByte(if (isEncryptedField) 1 else 0)
        parcel.writeByte(if (isMandatory) 1 else 0)
        parcel.writeParcelable(lookupProperties, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR, because Android finds this field by name to rebuild ZDLookup objects
     * and arrays of them.
     */
    companion object CREATOR : Parcelable.Creator<ZDLookup> {
        override fun createFromParcel(parcel: Parcel): ZDLookup {
            return ZDLookup(parcel)
        }

        override fun newArray(size: Int): Array<ZDLookup?> {
            return arrayOfNulls(size)
        }
    }
}
