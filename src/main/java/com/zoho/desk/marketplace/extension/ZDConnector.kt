/*
 * Holds one connection's settings and authorisation state. Gson fills it from the JSON keys named
 * in the annotations, and it is passed between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must handle the seven fields in the same order, which is not the
 * declaration order. The CREATOR calls that constructor to rebuild a copy.
 */
package com.zoho.desk.marketplace.extension

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDConnector() : Parcelable {

    @SerializedName("userAccess")
    var userAccess: Boolean = false

    @SerializedName("revokeUrl")
    var revokeUrl = ""

    @SerializedName("service")
    var service = ""

    @SerializedName("connectionLinkName")
    var connectionLinkName = ""

    @SerializedName("connectionName")
    var connectionName = ""

    @SerializedName("authoriseUrl")
    var authoriseUrl = ""

    @SerializedName("isAuthorised")
    var isAuthorised: Boolean = false

    /**
     * Reads in exactly the order writeToParcel writes. A null string read back becomes "", and a
     * boolean is true for any nonzero byte.
     */
    constructor(parcel: Parcel) : this() {
        revokeUrl = parcel.readString() ?: ""
        service = parcel.readString() ?: ""
        connectionLinkName = parcel.readString() ?: ""
        isAuthorised = parcel.readByte() != 0.toByte()
        connectionName = parcel.readString() ?: ""
        authoriseUrl = parcel.readString() ?: ""
        userAccess = parcel.readByte() != 0.toByte()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(revokeUrl)
        parcel.writeString(service)
        parcel.writeString(connectionLinkName)
        // Booleans travel as one byte, 1 for true and 0 for false.
        parcel.writeByte(if (isAuthorised) 1 else 0)
        parcel.writeString(connectionName)
        parcel.writeString(authoriseUrl)
        parcel.writeByte(if (userAccess) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ZDConnector> {
            override fun createFromParcel(parcel: Parcel): ZDConnector {
                return ZDConnector(parcel)
            }

            override fun newArray(size: Int): Array<ZDConnector?> {
                return arrayOfNulls(size)
            }
        }
    }
}
