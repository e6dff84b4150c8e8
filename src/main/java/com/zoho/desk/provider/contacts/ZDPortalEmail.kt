/*
 * Holds one customer email with verified and primary flags. Gson fills it from JSON, and it goes
 * through an Android Parcel as a string followed by two flag bytes.
 */
package com.zoho.desk.provider.contacts

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDPortalEmail() : Parcelable {

    /**
     * email address of the customer
     */
    @SerializedName("emailAddress")
    var emailAddress: String = ""

    /**
     * isVerified is the portal email verified ot not
     */
    @SerializedName("isVerified")
    var isVerified: Boolean = false

    /**
     * isPrimary is the portal email is primary
     */
    @SerializedName("isPrimary")
    var isPrimary: Boolean = false

    constructor(parcel: Parcel) : this() {
        // A null address read becomes empty, so emailAddress is not null after unparceling.
        emailAddress = parcel.readString() ?: ""
        // The bytes are read as verified, then primary, matching writeToParcel. For example, an
        // email that is verified but not primary is written as 1, 0 and read back as true, false.
        isVerified = parcel.readByte() != 0.toByte()
        isPrimary = parcel.readByte() != 0.toByte()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(emailAddress)
        parcel.writeByte(if (isVerified) 1 else 0)
        parcel.writeByte(if (isPrimary) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ZDPortalEmail> {
        override fun createFromParcel(parcel: Parcel): ZDPortalEmail {
            return ZDPortalEmail(parcel)
        }

        override fun newArray(size: Int): Array<ZDPortalEmail?> {
            return arrayOfNulls(size)
        }
    }

}
